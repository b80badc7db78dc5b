/*
 * Edits a single notes string. The starting text arrives in the KEY_NOTES extra and is put into
 * the edit field, which then takes focus. finish always returns the field's current text under the
 * same key with RESULT_OK.
 */
package at.bravalia.anyline.escan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity;

import butterknife.Bind;
import butterknife.ButterKnife;

public class NotesActivity extends BaseToolbarActivity {

    public static final String KEY_NOTES = "key_notes";
    public static final int ACTION_EDIT_NOTES = 110;

    @Bind(R.id.notes_edit)
    protected EditText mNotesEditView;

    private String mNotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        ButterKnife.bind(this);

        if (getIntent() != null) {
            // A missing extra leaves mNotes null; setText then shows an empty field.
            mNotes = getIntent().getStringExtra(KEY_NOTES);
        }

        loadData();
    }

    @Override protected void onResume() {
        super.onResume();
        setTitle(R.string.notes_screen_title);
    }

    private void loadData() {
        mNotesEditView.setText(mNotes);
        mNotesEditView.requestFocus();
    }

    /**
     * All exits through finish, including the default back press, return the field's text with
     * RESULT_OK, even when nothing was changed.
     */
    @Override public void finish() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(KEY_NOTES, mNotesEditView.getText().toString());
        setResult(RESULT_OK, resultIntent);
        super.finish();
    }
}
