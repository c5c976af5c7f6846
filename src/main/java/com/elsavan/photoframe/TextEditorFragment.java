/*
 * Must be hosted by EditSingleFrameActivity: when opened for editing it reads the current
 * overlay's text and style from the host, and on Done it calls back to the host. Colours come from
 * spinner item strings parsed by Color.parseColor, with "none" as 0, and typefaces from the family
 * names in the typeface spinner.
 */
package com.elsavan.photoframe;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.elsavan.dual.photo.frame.R;

/**
 * Types a text and picks its colour, background colour and typeface (the device's own
 * families). New text goes to the editor as a new overlay; in editing mode the editor's stored
 * style is shown and done restyles the current overlay. Done closes the editor as back does.
 */
public class TextEditorFragment extends Fragment {
    private static final String ARG_EDITING = "isEditing";

    /**
     * The editing flag travels in the arguments Bundle, so it is still there if the fragment is
     * recreated.
     */
    public static TextEditorFragment newInstance(boolean isEditing) {
        TextEditorFragment fragment = new TextEditorFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_EDITING, isEditing);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_editor, container, false);
        // Casts the host; any other activity throws ClassCastException here.
        EditSingleFrameActivity activity = (EditSingleFrameActivity) requireActivity();
        boolean editing = requireArguments().getBoolean(ARG_EDITING);
        EditText textField = view.findViewById(R.id.etText);
        Spinner textColors = view.findViewById(R.id.spTextColor);
        Spinner backColors = view.findViewById(R.id.spBackColor);
        Spinner typefaces = view.findViewById(R.id.spTypeface);
        if (editing) {
            textField.setText(activity.getText());
            selectColor(textColors, activity.getTextColor());
            selectColor(backColors, activity.getBackTextColor());
            // Compares the stored typeface with one created from each family name; when several
            // match, the last one stays selected.
            for (int i = 0; i < typefaces.getCount(); i++) {
                if (typefaceAt(typefaces, i).equals(activity.getTypeface())) {
                    typefaces.setSelection(i);
                }
            }
        }
        view.findViewById(R.id.btnDone).setOnClickListener(v -> {
            // Values are read when Done is pressed, not when the spinners change.
            int textColor = colorAt(textColors, textColors.getSelectedItemPosition());
            int backColor = colorAt(backColors, backColors.getSelectedItemPosition());
            Typeface typeface = typefaceAt(typefaces, typefaces.getSelectedItemPosition());
            String text = textField.getText().toString();
            if (editing) {
                activity.applyTextStyle(textColor, backColor, typeface, text);
            } else {
                activity.addTextOverlay(textColor, backColor, typeface, text);
            }
            // Called after both branches, so Done always leaves the editor.
            activity.enterFullscreen();
        });
        return view;
    }

    /** "none" is colour 0, which the editor leaves unapplied as a background. */
    private static int colorAt(Spinner spinner, int position) {
        String name = (String) spinner.getItemAtPosition(position);
        // Any other item must be a colour string that Color.parseColor accepts, such as "#FF0000"
        // or "red", or it throws IllegalArgumentException.
        return "none".equals(name) ? 0 : Color.parseColor(name);
    }

    private static void selectColor(Spinner spinner, int color) {
        // If the colour is not in the list the spinner keeps its current selection; with
        // duplicates the last match wins.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (colorAt(spinner, i) == color) {
                spinner.setSelection(i);
            }
        }
    }

    private static Typeface typefaceAt(Spinner spinner, int position) {
        return Typeface.create((String) spinner.getItemAtPosition(position), Typeface.NORMAL);
    }
}
