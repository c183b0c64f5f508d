// Stand-in for Play's in-app review factory: both review tasks succeed.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        // Both flows succeed with no UI, unlike Play's review flow.
        return new ReviewManager() {
            public Task<ReviewInfo> requestReviewFlow() {
                return new Task<>(new ReviewInfo());
            }

            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
                return new Task<>(null);
            }
        };
    }
}
