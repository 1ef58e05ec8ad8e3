package social;

import android.app.Activity;
import android.content.Intent;

import com.common.common.utils.FileProviderHelper;
import com.common.route.share.ShareProvider;
import com.common.sdk.GameHelper;

import java.io.File;

/**
 * Sharing behind the ShareProvider route: a send intent with the title, the content and the share link (and the
 * image when there is one), to the first of the packages that takes it, else through the chooser.
 */
public class ShareProviderImpl implements ShareProvider {
    @Override
    public void share(Activity act, int objectId, String title, String content, String imagePath, String[] packages, int type) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, content + " " + GameHelper.getShareUrl());
        File image = imagePath == null || imagePath.isEmpty() ? null : new File(imagePath);
        if (image != null && image.isFile()) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, FileProviderHelper.getFileUri(act, image));
        }
        for (String pkg : packages == null ? new String[0] : packages) {
            if (intent.setPackage(pkg).resolveActivity(act.getPackageManager()) != null) {
                act.startActivity(intent);
                return;
            }
        }
        act.startActivity(Intent.createChooser(intent.setPackage(null), title));
    }
}
