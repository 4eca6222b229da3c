/*
 * Clears one certification image slot on click. It resets the preview to a gray background
 * drawable, shows the upload hint, and hides the delete icon and the given container. It also
 * blanks the URL stored on the CertificationData. The views and data object are fixed at
 * construction; the adapter only supplies the context for the drawable lookup.
 */
package app.adapter;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.CertificationData;

public class CertificationClearClickListener implements View.OnClickListener {
    public final CertificationAdapter owner;
    public final ImageView previewImage;
    public final ImageView uploadHint;
    public final ImageView deleteIcon;
    public final CertificationData certificationData;
    public final View container;

    public CertificationClearClickListener(CertificationAdapter owner, ImageView previewImage, ImageView uploadHint, ImageView deleteIcon, CertificationData certificationData, View container) {
        this.owner = owner;
        this.previewImage = previewImage;
        this.uploadHint = uploadHint;
        this.deleteIcon = deleteIcon;
        this.certificationData = certificationData;
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        // Context.getDrawable(int) is only available from API 21, so on older devices the click
        // does nothing, and the stored URL stays as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            previewImage.setImageDrawable(owner.context.getDrawable(R.drawable.shape_certification_gray_bg));
            uploadHint.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.GONE);
            // The previous URL is replaced with an empty string, not null.
            certificationData.setUrl("");
            container.setVisibility(View.GONE);
        }
    }
}
