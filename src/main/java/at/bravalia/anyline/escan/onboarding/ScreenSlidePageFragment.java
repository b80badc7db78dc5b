/*
 * Shows one onboarding page, chosen by a page index in the fragment arguments: index 1 shows the
 * email page, and index 0 or any other value shows the first image page. Create it through
 * newInstance, because onCreateView reads getArguments without a null check. The email page fills
 * in the saved address and switches valid or invalid icons on each edit. It also wires the
 * activity's finish button to pass the typed address to PreferencesUtil and close the activity.
 * Both pages decode their drawable at a sample size of 2.
 */
package at.bravalia.anyline.escan.onboarding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.util.PreferencesUtil;

/**
 * A fragment showing a single page of the onboarding introduction.
 */
public class ScreenSlidePageFragment extends Fragment {

    private static final String TAG = ScreenSlidePageFragment.class.getSimpleName();

    /**
     * The argument key for the page number this fragment represents.
     */
    private static final String PAGE_NUMBER = "page_number";

    /**
     * Set in onCreateView before either page builder runs, because the email page reads and writes
     * the address through it.
     */
    private PreferencesUtil mPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPref = PreferencesUtil.getInstance(getActivity());

        // The index comes only from newInstance; if 0 is stored, or the key is absent, the first
        // page is shown.
        int showPage = getArguments().getInt(PAGE_NUMBER,0);
        View view=null;
        switch(showPage)
        {
            case 0:
                view = showIntroductionPage1(inflater, container);
                break;

            case 1:
                view = showIntroductionPage2(inflater, container);
                break;

            // Any index other than 0 or 1, such as 2 or -1, falls back to the first page.
            default:
                view = showIntroductionPage1(inflater, container);
                break;

        }

        return view;

    }

    private View showIntroductionPage1(LayoutInflater inflater, ViewGroup container)
    {
        ViewGroup rootView =
                (ViewGroup) inflater.inflate(
                        R.layout.fragment_onboarding_intro_1, container, false);

        ImageView img = (ImageView)rootView.findViewById(R.id.onboarding_page1);

        // The bitmap is decoded with a sample size of 2, so each dimension is half that of a full
        // decode.
        img.setImageBitmap(getBitmap(getActivity(), R.drawable.onboardingenergy_01));

        return rootView;
    }

    private View showIntroductionPage2(LayoutInflater inflater, ViewGroup container)
    {
        ViewGroup rootView =
                (ViewGroup) inflater.inflate(
                        R.layout.fragment_onboarding_intro_2, container, false);

        ImageView img = (ImageView)rootView.findViewById(R.id.onboarding_img);

        img.setImageBitmap(getBitmap(getActivity(), R.drawable.onboardingenergy_02));

        final EditText editEmail = (EditText) rootView.findViewById(R.id.input_email_onboarding);

        editEmail.setText(mPref.getEmail());

        final ImageView valid = (ImageView) rootView.findViewById(R.id.input_valid);
        final ImageView invalid = (ImageView) rootView.findViewById(R.id.input_invalid);


        // The listener is added after the text is filled in, so the icons keep their layout
        // visibility until the first edit.
        editEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // There are three states: accepted text shows only the valid icon, empty text
                // hides both icons, and other text shows only the invalid icon. Because
                // isValidEmail runs first, an empty field hides both icons only if that method
                // rejects it.
                if(mPref.isValidEmail(s.toString()))
                {
                    invalid.setVisibility(View.INVISIBLE);
                    valid.setVisibility(View.VISIBLE);
                }
                else
                if(s.toString().isEmpty())
                {
                    valid.setVisibility(View.INVISIBLE);
                    invalid.setVisibility(View.INVISIBLE);
                }
                else
                {
                    valid.setVisibility(View.INVISIBLE);
                    invalid.setVisibility(View.VISIBLE);
                }
            }
        });

        // The finish button is in the hosting activity's layout, not in this page, so it is looked
        // up on the activity. Each time this page's view is created, the button's click listener
        // is replaced.
        View finishBtn = getActivity().findViewById(R.id.intro_btn_finish);

        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When validateAndSetEmail returns true, the activity finishes without this
                // handler setting a result. When it returns false, RESULT_OK is set first and then
                // the activity finishes.
                if(mPref.validateAndSetEmail(editEmail.getText().toString())) {
                    getActivity().finish();
                }
                else {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        });

        return rootView;
    }

    /**
     * The position is kept in the arguments bundle, so it survives when the framework recreates
     * the fragment.
     */
    public static ScreenSlidePageFragment newInstance(int position) {
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_NUMBER, position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds, only fills outWidth and
     * outHeight. The second decodes the pixels at inSampleSize 2, which halves width and height
     * and quarters the pixel count.
     */
    private static Bitmap getBitmap(Context context, int resourceId) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resourceId, options);

        getDisplaySize(context);

        // Downsample by a fixed factor of 2
        options.inSampleSize = 2;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resourceId, options);

    }

    /**
     * Fills a Point with the default display's width in x and height in y.
     */
    private static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Doubles a power-of-2 sample size while both half dimensions, divided by it, stay at least
     * the requested size. Example: 4000x3000 with a request of 1000x750 gives halves of 2000x1500;
     * the loop passes at 1 and 2 and stops at 4, where 375 < 750, so it returns 4. If neither
     * dimension exceeds the request, it returns 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
