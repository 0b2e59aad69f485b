/*
 * Loads images into Fresco SimpleDraweeViews from a URL, an app resource id or a local file; for
 * question images it prefers a cached local file over the network.
 */
package com.zalrino.sunnytask.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zalrino.sunnytasktea.R;

import java.io.File;

public class ImageLoaderUtils {

    public static void loadNetImg(SimpleDraweeView imgSDV, String url) {
        // The URL goes through QuestionUtil.encodeUrl before parsing, and a placeholder shows
        // until the image arrives.
        Uri uri = Uri.parse(QuestionUtil.encodeUrl(url));
        imgSDV.getHierarchy().setPlaceholderImage(R.drawable.s_defult);
        imgSDV.setImageURI(uri);
    }

    public static void loadLoacalImg(SimpleDraweeView imgSDV, int relID) {
        Uri uri = Uri.parse("res://com.king.sunnytaskstu/" + relID);
        imgSDV.getHierarchy().setPlaceholderImage(R.drawable.s_defult);
        imgSDV.setImageURI(uri);
    }

    public static void loadFileImg(SimpleDraweeView imgSDV, String filePath) {

        Uri uri = Uri.parse("file://" + filePath);
        // Fresco is asked to decode the file downsized to about 50 by 50 pixels, reusing the
        // view's old controller; no placeholder is shown.
        int width=50;
        int height=50;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(imgSDV.getController())
                .setImageRequest(request)
                .build();

        imgSDV.getHierarchy().setPlaceholderImage(null);
        imgSDV.setController(controller);
        imgSDV.setImageURI(uri);
    }

    // prefers a locally cached copy of the question image, otherwise loads it from the network
    public static void loadImg(SimpleDraweeView imgSDV, String mUnitID, String imgUrl) {
        // The file name is the text after the last '/', or the whole string when there is none:
        // "img/q1.png" gives "q1.png". The network is used both when no path comes back and when
        // the file does not exist.
        String imageName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.length());
        String filePath = FileUtils.getQuesImgFilePath(mUnitID, imageName);
        if (!StringUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                ImageLoaderUtils.loadFileImg(imgSDV, file.getAbsolutePath());
            } else {
                ImageLoaderUtils.loadNetImg(imgSDV, imgUrl);
            }
        } else {
            ImageLoaderUtils.loadNetImg(imgSDV, imgUrl);
        }
    }

}
