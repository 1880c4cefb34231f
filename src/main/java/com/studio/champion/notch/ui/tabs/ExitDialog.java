/*
 * Builds an untitled, cancelable exit dialog on the given activity, where the user can quit or
 * pick a star rating and press a second button. Ratings of 4 or more go to the activity's rateApp
 * and lower nonzero ratings go to sendFeedback. While the stars change, the button label follows
 * the same threshold.
 */
package com.studio.champion.notch.ui.tabs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import com.studio.champion.notch.MainActivity;
import com.studio.champion.notch.R;

public class ExitDialog {

    RatingBar ratingBar;
    Button exitButton, rateButton;

    public void show(MainActivity activity) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.exit_dialog);
        // The transparent window background replaces the default dialog window background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitButton = dialog.findViewById(R.id.exit_app);
        rateButton = dialog.findViewById(R.id.rate_app_dialog);
        ratingBar = dialog.findViewById(R.id.rating_bar);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                activity.finish();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float rateValue = ratingBar.getRating();
                // Zero means no star was chosen, so the dialog stays open and shows a toast. A
                // rating of 3.5, for example, falls to the else branch and opens feedback.
                if (rateValue >= 4.0) {
                    activity.rateApp();
                    dialog.dismiss();
                } else if (rateValue == 0.0) {
                    Toast.makeText(activity, "Please rate us between 1 to 5", Toast.LENGTH_LONG).show();
                } else {
                    activity.sendFeedback();
                    dialog.dismiss();
                }
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // At 0 the label also reads Feedback, although pressing it then only shows the
                // toast.
                if (rating >= 4.0) {
                    rateButton.setText("Rate Us");
                } else {
                    rateButton.setText("Feedback");
                }
            }
        });

        dialog.show();
    }
}
