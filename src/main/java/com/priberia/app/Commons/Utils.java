/*
 * Static helpers for screen sizing, fragment transactions, connectivity checks, modal dialogs,
 * remote image zoom and bitmap downscaling. The dialog helpers store the most recent dialog and
 * its buttons in static fields, so callers reach them after the show method returns.
 * base64FromBitmap runs getScaledDownBitmap and then getResizedBitmap before encoding. Fragment
 * helpers cast the given Activity to FragmentActivity and use its support fragment manager.
 */
package com.priberia.app.Commons;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.priberia.app.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class Utils {

    /**
     * Each show call replaces these references, so they only ever point at the most recently shown
     * dialog. The old dialog, and the Context it holds, stays reachable until the next call.
     */
    public static Dialog progressDialog;
    public static Dialog msgDialog;
    /**
     * Public so code outside can read the buttons after showMessageBox returns. btnYes already
     * dismisses the dialog.
     */
    public static Button btnYes;
    public static Button btnNo;

    public static Dialog qtyBox;
    public static Button btn_yes_qty;
    public static Button btn_no_qty;
    public static EditText et_qty;

    /**
     * Screen width in pixels, minus 20dp converted to pixels with rounding, then times 0.4. For
     * example, 1080 px at density 3 gives 20*3+0.5 = 60.5, truncated to 60, and (1080-60)*0.4 =
     * 408 px.
     */
    public static int getDisplay(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        float density = activity.getResources().getDisplayMetrics().density;
        double dpWidth = (width - (int) (20.0f * density + 0.5f)) * 0.4;

        return (int) dpWidth;
    }

    /**
     * Returns the screen's pixel count, not a length. For example, 1080x1920 gives 2,073,600,
     * computed in int.
     */
    public static int getDisplayProduct(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        int area = (width) * (height);

        return area;
    }

    /**
     * Tags the fragment with its class name so it can be found by tag later. It is not added to
     * the back stack.
     */
    public static void addFragment(int id, Fragment fragment, Activity activity) {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(id, fragment, fragment.getClass().getName()).commit();
    }

    /**
     * Names the back-stack entry after the class but sets no tag, so the fragment can be popped
     * with Back.
     */
    public static void AddFragmentBack(int id, Fragment fragment, Activity activity) {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(id, fragment)
                .addToBackStack(fragment.getClass().getName()).commit();
    }

    /**
     * Clears the whole back stack before adding, so the new fragment becomes the only entry to
     * return from.
     */
    public static void ReplaceFragment(int id, Fragment fragment, Activity activity){
        try {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                // popBackStackImmediate pops one entry synchronously and returns false when
                // nothing is left, which ends the loop.
                while (fm.popBackStackImmediate()){ }
            }
            fm.beginTransaction().add(id, fragment)
                    .addToBackStack(fragment.getClass().getName()).commit();
        }catch (Exception e){ }
    }

    /**
     * Does the same as ReplaceFragment, but lets exceptions reach the caller.
     */
    public static void AddFragmentBackHome(int id, Fragment fragment, Activity activity) {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            while (fm.popBackStackImmediate()){ }
        }
        fm.beginTransaction().add(id, fragment)
                .addToBackStack(fragment.getClass().getName()).commit();
    }

    /**
     * Returns true as soon as any network reports the CONNECTED state. A null manager or a null
     * info array returns false.
     */
    public static boolean isConnectingToInternet(Context _context) {
            ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null)
                    for (int i = 0; i < info.length; i++)
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }

            }
            return false;
    }

    /**
     * The dialog cannot be dismissed by touch or Back, so it stays up until code dismisses it
     * through progressDialog.
     */
    public static void showProgress(Context _context) {
        progressDialog = new Dialog(_context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progerss_layout);
        WindowManager.LayoutParams lWindowParams = progressDialog.getWindow().getAttributes();
        lWindowParams.gravity = Gravity.CENTER;
        lWindowParams.width = WindowManager.LayoutParams.FILL_PARENT;
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * IsShowBothButton is unboxed in the if, so null throws NullPointerException. The title view
     * is looked up inside the layout, because the window title feature is removed.
     */
    public static void showMessageBox(String title, String message, String yesButtonText, final String noButtonText, Boolean IsShowBothButton, Context _context) {
        msgDialog = new Dialog(_context);
        msgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgDialog.setContentView(R.layout.dialoge_message_box);
        WindowManager.LayoutParams lWindowParams = msgDialog.getWindow().getAttributes();
        lWindowParams.gravity = Gravity.CENTER;
        lWindowParams.width = WindowManager.LayoutParams.FILL_PARENT;
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);

        TextView txtTitle = msgDialog.findViewById(R.id.txtTitleAlert);
        TextView txtMessage = msgDialog.findViewById(R.id.txtMessage);
        btnYes = msgDialog.findViewById(R.id.btnYes);
        btnNo = msgDialog.findViewById(R.id.btnNo);

        txtTitle.setText(title);
        txtMessage.setText(message);

        btnYes.setText(yesButtonText);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });

        // btnNo gets text but no listener here; any handler must be attached through the static
        // field.
        btnNo.setText(noButtonText);

        if (IsShowBothButton) {
            btnNo.setVisibility(View.VISIBLE);
        } else {
            btnNo.setVisibility(View.GONE);
        }

        msgDialog.show();
    }

    /**
     * Only the cancel button gets a listener. Reading et_qty and handling btn_yes_qty, including
     * dismissing qtyBox, is left to the caller through the static fields.
     */
    public static void showQtyBox(final Context _context) {
        qtyBox = new Dialog(_context);
        qtyBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        qtyBox.setContentView(R.layout.dialog_qty);
        WindowManager.LayoutParams lWindowParams = qtyBox.getWindow().getAttributes();
        lWindowParams.gravity = Gravity.CENTER;
        lWindowParams.width = WindowManager.LayoutParams.FILL_PARENT;
        qtyBox.setCanceledOnTouchOutside(false);
        qtyBox.setCancelable(false);

        et_qty = qtyBox.findViewById(R.id.et_qty);

        btn_no_qty = qtyBox.findViewById(R.id.btn_no_qty);
        btn_yes_qty = qtyBox.findViewById(R.id.btn_yes_qty);

        btn_no_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qtyBox.dismiss();
            }
        });
        qtyBox.show();
    }

    /**
     * The dialog is shown at once with its progress bar. The image then downloads on a new thread,
     * and the bitmap is handed back on the UI thread.
     */
    public static void openZoomDialog(final String url, final Context context) {

        final Dialog dialog = new Dialog(context, R.style.AppThemeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_zoom);
        final SubsamplingScaleImageView iv_image = dialog.findViewById(R.id.iv_image);
        ImageView img_remove = dialog.findViewById(R.id.img_remove);
        final ProgressBar progress_bar = dialog.findViewById(R.id.progress_bar);

        img_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // The network read runs off the main thread, because Android rejects
                        // network I/O on the UI thread.
                        InputStream in = new URL(url).openConnection().getInputStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        in.close();

                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                progress_bar.setVisibility(View.GONE);
                                iv_image.setImage(ImageSource.bitmap(bitmap));
                            }
                        });
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        // On an I/O failure the progress bar stays visible and the dialog stays
                        // empty.
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {}

        dialog.show();
    }

    /**
     * Scales the bitmap so its longer side is at most 600 px, encodes it as PNG and returns the
     * Base64 text. Base64.DEFAULT inserts line breaks in the output.
     */
    public static String base64FromBitmap(Bitmap bitmap) {
        String encodeBitmapImage = null;
        // false lets the input be recycled when a resize happens, so callers must not draw the
        // bitmap they passed in afterwards.
        bitmap = getScaledDownBitmap(bitmap, 600, false);
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        encodeBitmapImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encodeBitmapImage;
    }

    /**
     * Keeps the aspect ratio and caps the longer side at threshold. For example, 1200x800 with
     * threshold 600 gives 600x400, because 800*600/1200 = 400. A bitmap already within the limit
     * is returned as the same instance, without copying.
     */
    public static Bitmap getScaledDownBitmap(Bitmap bitmap, int threshold, boolean isNecessaryToKeepOrig) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = width;
        int newHeight = height;

        //if width is greater
        if (width > height && width > threshold) {
            newHeight = (int) (height * (float) threshold / width);
            newWidth = threshold;
        }
        if (width > height && width <= threshold) {
            //the bitmap is already smaller than our required dimension, no need to resize it
            return bitmap;
        }
        //if height is greater
        if (width < height && height > threshold) {
            newWidth = (int) (width * (float) threshold / height);
            newHeight = threshold;
        }
        if (width < height && height <= threshold) {
            //the bitmap is already smaller than our required dimension, no need to resize it
            return bitmap;
        }
        if (width == height && width > threshold) {
            //square bitmap
            newWidth = threshold;
            newHeight = newWidth;
        }
        if (width == height && width <= threshold) {
            //the bitmap is already smaller than our required dimension, no need to resize it
            return bitmap;
        }
        return getResizedBitmap(bitmap, newWidth, newHeight, isNecessaryToKeepOrig);
    }

    /**
     * Scales via a Matrix into a new bitmap. The original is recycled unless isNecessaryToKeepOrig
     * is true, after which it can no longer be drawn.
     */
    private static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight, boolean isNecessaryToKeepOrig) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);
        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bitmap, 0, 0, width, height, matrix, false);
        if (!isNecessaryToKeepOrig) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

}
