/*
 * Builds the Intent that opens CropPhotoActivity for a source image, collecting the output URI and
 * aspect extras through chained setters before startCrop launches it for a result.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.velritia.cn.biz.crop.CropPhotoActivity;

public class CropIntentBuilder {
    /**
     * Every call mutates this one Intent, so a builder reused after startCrop keeps the extras set
     * earlier.
     */
    private Intent intent = new Intent();

    public CropIntentBuilder(Uri uriToCrop) {
        this.intent.setData(uriToCrop);
    }

    public CropIntentBuilder setOutput(Uri uri) {
        this.intent.putExtra("output", uri);
        return this;
    }

    public CropIntentBuilder setAspectRatio(float widthRatio, float heightRatio) {
        this.intent.putExtra("aspect_x", widthRatio);
        this.intent.putExtra("aspect_y", heightRatio);
        return this;
    }

    /**
     * Puts the same extras as setAspectRatio(1, 1); putExtra overwrites the keys, so whichever
     * setter runs last wins.
     */
    public CropIntentBuilder setSquareAspect() {
        this.intent.putExtra("aspect_x", 1.0F);
        this.intent.putExtra("aspect_y", 1.0F);
        return this;
    }

    public void startCrop(Activity activity) {
        Intent intent = this.buildIntent(activity);
        // The result comes back to the activity's onActivityResult with request code 6709.
        activity.startActivityForResult(intent, 6709);
    }

    Intent buildIntent(Context context) {
        this.intent.setClass(context, CropPhotoActivity.class);
        return this.intent;
    }
}
