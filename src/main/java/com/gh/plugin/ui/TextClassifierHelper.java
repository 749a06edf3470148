/*
 * Gives a TextView a TextClassifier, preferring a stored one, then the system
 * TextClassificationManager's, and finally TextClassifier.NO_OP when that service is unavailable.
 */
package com.gh.plugin.ui;

import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

public final class TextClassifierHelper {

    public TextView textView;
    /**
     * When non-null, this is returned without asking the system. Nothing here assigns it, and a
     * fetched classifier is not stored back, so each call queries the service again.
     */
    public TextClassifier textClassifier;

    public TextClassifierHelper(TextView textView) {
        if (textView == null) {
            throw new NullPointerException();
        }

        this.textView = textView;
    }

    public TextClassifier getTextClassifier() {
        TextClassifier textClassifier;
        if (this.textClassifier != null) {
            textClassifier = this.textClassifier;
        } else {
            TextClassificationManager tcm =
                    textView.getContext().getSystemService(TextClassificationManager.class);
            if (tcm != null) {
                textClassifier = tcm.getTextClassifier();
            } else {
                textClassifier = TextClassifier.NO_OP;
            }
        }
        return textClassifier;
    }
}
