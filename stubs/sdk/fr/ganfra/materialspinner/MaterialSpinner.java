/*
 * Stand-in for material-spinner's MaterialSpinner (not served by the registry): a spinner that can
 * show an error, shown here as the view's content description.
 */
package fr.ganfra.materialspinner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class MaterialSpinner extends AppCompatSpinner {

    private CharSequence error;

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setError(CharSequence error) {
        this.error = error;
        // The library draws the error below the spinner.
        setContentDescription(error);
    }

    public CharSequence getError() {
        return error;
    }
}
