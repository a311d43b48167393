/*
 * Turns a Spinner into a multi-choice picker. Tapping it opens an AlertDialog of checkable items
 * backed by the same selected array. The spinner's own adapter holds a single entry: the chosen
 * names joined by ", ". Every change to the items or the selection calls showSelection to rebuild
 * that entry. setItems has to come before either setSelection, since both index into the selected
 * array that setItems sizes.
 */
package ser.dhanu.saude;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;

/**
 * A spinner that opens a multi-choice list and shows the chosen names joined by ", ".
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {
    private String[] items = new String[0];
    /**
     * This runs parallel to items, so selected[i] says whether items[i] is chosen. Both arrays
     * start empty, so a spinner without items shows an empty string.
     */
    private boolean[] selected = new boolean[0];
    private final ArrayAdapter<String> adapter;

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    @Override
    public boolean performClick() {
        // The dialog gets the live selected array and this object as its listener, so each tick
        // updates the state at once. The OK button only closes the dialog.
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selected, this)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selected[which] = isChecked;
        showSelection();
    }

    public void setItems(String[] items) {
        this.items = items;
        selected = new boolean[items.length];
        showSelection();
    }

    public void setSelection(int[] indices) {
        Arrays.fill(selected, false);
        for (int index : indices) {
            // An index outside 0..items.length-1 throws ArrayIndexOutOfBoundsException. By then
            // the array is already cleared and the earlier indices are set.
            selected[index] = true;
        }
        showSelection();
    }

    public void setSelection(String[] names) {
        List<String> chosen = Arrays.asList(names);
        for (int i = 0; i < items.length; i++) {
            // Names that are not among the items are ignored. For items {Mon, Tue, Wed} and names
            // {Wed, Sun}, only index 2 becomes true.
            selected[i] = chosen.contains(items[i]);
        }
        showSelection();
    }

    public String getSelectedItemsAsString() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (selected[i]) {
                // The separator goes before each name after the first, so Monday and Saturday
                // chosen give "Monday, Saturday".
                text.append(text.length() > 0 ? ", " : "").append(items[i]);
            }
        }
        return text.toString();
    }

    private void showSelection() {
        adapter.clear();
        adapter.add(getSelectedItemsAsString());
    }
}
