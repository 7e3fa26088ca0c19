/*
 * Bottom sheet that offers taking a photo or picking one from the gallery. The constructor builds
 * a FullWidthDialog, binds its buttons and attaches click handlers, in that order, because the
 * later steps look up views in the dialog content. Camera captures are written to a fixed temp
 * file. Each choice starts an activity for result with a request code picked by the type string.
 * Hiding runs a slide-and-fade animation and dismisses the dialog only when the slide ends.
 */
package ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.brimenex.app.R;

import java.io.File;

import storage.StorageUtils;

public class PhotoPicker {

    /**
     * File name appended to the picture directory path to form the camera output file.
     */
    public static final String TEMP_IMG = "tmp.jpg";
    /**
     * Request codes handed to startActivityForResult; the PHONE_ ones are used when type equals
     * defaultType.
     */
    public static final int RCODE_FROM_CAMERA = 100;
    public static final int RCODE_FROM_ALBUME = 101;
    public static final int PHONE_RCODE_FROM_CAMERA = 104;
    public static final int PHONE_RCODE_FROM_ALBUME = 105;
    public static final int DEFALUT_WIDTH = 200;
    public static final int DEFALUT_HEIGHT = 200;

    private TextView cancelButton;
    private TextView importButton;
    private TextView takePhotoButton;

    private int requestIndex;
    private int retryCount;

    // a type equal to this value selects the PHONE_* request codes
    private String defaultType = "phone";
    private String type;
    private Activity activity;
    private FullWidthDialog dialog;
    private File tempFile;

    /**
     * The three setup calls must run in this order: views exist only after initDialog sets the
     * content, and listeners need the bound buttons.
     */
    public PhotoPicker(Activity activity, boolean cropOption, String type) {
        this.activity = activity;
        this.type = type;

        initDialog();
        bindViews();
        setListeners();
    }

    private void initDialog() {

        // The path is plain string concatenation, so the picture directory value must end with a
        // separator.
        tempFile = new File(StorageUtils.getPicDir() + TEMP_IMG);

        dialog = new FullWidthDialog(activity, R.style.half_transbac);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Back runs the hide animation and reports the key as handled. Other keys return false,
        // and because FullWidthDialog skips its default handling when a listener is set, they are
        // not acted on.
        dialog.setOnKeyDownListener(new FullWidthDialog.KeyDownListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                boolean isHandled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hideWithAnimation();
                    isHandled = true;
                }
                return isHandled;
            }
        });
        dialog.setContentView(R.layout.dialogue_select_photo);
    }

    /**
     * The enter animation is started on the content view before the window is shown, so it plays
     * as the dialog appears.
     */
    public void showDialog() {
        showEnterAnimation();
        dialog.show();
    }

    private void bindViews() {
        cancelButton = (TextView) dialog.findViewById(R.id.btn_cancel);
        importButton = (TextView) dialog.findViewById(R.id.btn_import);
        takePhotoButton = (TextView) dialog.findViewById(R.id.btn_take_photo);
    }

    private void setListeners() {

        // Tapping the area around the sheet closes it the same way as Cancel.
        dialog.findViewById(R.id.others).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideWithAnimation();
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideWithAnimation();
            }
        });
        importButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The temp file is removed before the gallery opens. A failure to start the picker
                // is only printed, and the sheet still hides.
                if (activity != null) {
                    deleteTempFile();
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // Calling equals on defaultType handles a null type, which then selects
                        // the non-phone code; "phone" gives 105 and any other type gives 101.
                        if(defaultType.equals(type)){
                            activity.startActivityForResult(intent, PHONE_RCODE_FROM_ALBUME);
                        }else{
                            activity.startActivityForResult(intent, RCODE_FROM_ALBUME);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideWithAnimation();
                }
            }
        });
        takePhotoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The temp file is cleared first so a file from an earlier capture does not remain
                // where the camera writes its output.
                deleteTempFile();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                if(defaultType.equals(type)){
                    activity.startActivityForResult(intent, PHONE_RCODE_FROM_CAMERA);
                }else{
                    activity.startActivityForResult(intent, RCODE_FROM_CAMERA);
                }
                hideWithAnimation();
            }
        });
    }

    private void deleteTempFile() {
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    private void showEnterAnimation() {

        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        Animation slideupAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);

        // Passing true makes the set's interpolator apply to both the slide and the fade.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(slideupAnimation);
        animationSet.addAnimation(alphaAnimation);

        dialog.findViewById(R.id.summery_layout).startAnimation(animationSet);
    }

    /**
     * Mirrors the enter animation, sliding down and fading from opaque to clear over 500 ms.
     */
    private void hideWithAnimation() {

        Animation slidedownAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_bottom);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(slidedownAnimation);
        animationSet.addAnimation(alphaAnimation);

        dialog.findViewById(R.id.summery_layout).startAnimation(animationSet);

        // Dismissal waits for the slide-down to end so the exit animation is visible; the listener
        // is set just after start, before the animation can finish.
        slidedownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dialog.dismiss();
            }
        });
    }
}
