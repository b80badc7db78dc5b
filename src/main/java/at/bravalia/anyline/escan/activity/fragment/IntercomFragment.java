/*
 * Shows a button that opens the Intercom message composer, inside a layout that reflects whether
 * unread messages exist. Views are bound in onCreateView, which also fetches the shared
 * IntercomUtil instance and registers the user. onResume then refreshes the unread state, so it
 * relies on onCreateView having run first.
 */
package at.bravalia.anyline.escan.activity.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.util.IntercomUtil;
import at.bravalia.anyline.escan.view.MessageStateRelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class IntercomFragment extends Fragment {

    @Bind(R.id.intercom_button) View button;
    @Bind(R.id.intercom_layout) MessageStateRelativeLayout layout;

    /**
     * Set in onCreateView; both openIntercom and onResume dereference it, so they assume the view
     * has already been created.
     */
    private IntercomUtil intercom;

    @OnClick(R.id.intercom_button)
    public void openIntercom() {
        intercom.openIntercomComposer();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intercom, container, false);
        ButterKnife.bind(this, view);

        // the button takes its drawable state from the parent layout
        button.setDuplicateParentStateEnabled(true);

        intercom = IntercomUtil.getInstance(getActivity().getApplication());
        intercom.registerUser();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // always reflect the current unread messages state
        layout.setUnreadMessageState(intercom.hasUnreadMessages());
    }
}
