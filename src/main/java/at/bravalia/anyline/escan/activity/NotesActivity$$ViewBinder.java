/*
 * Binds NotesActivity's notes field to R.id.notes_edit after the base toolbar binding, casting it
 * to EditText, and clears the field again on unbind after the base unbind.
 */
package at.bravalia.anyline.escan.activity;

import android.view.View;
import android.widget.EditText;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity$$ViewBinder;

import butterknife.ButterKnife;

public class NotesActivity$$ViewBinder<T extends NotesActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.notes_edit, "field 'mNotesEditView'");
    target.mNotesEditView = finder.castView(view, R.id.notes_edit, "field 'mNotesEditView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mNotesEditView = null;
  }
}
