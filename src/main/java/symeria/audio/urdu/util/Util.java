/*
 * Util keeps process-wide static editor state (text, two bitmaps, a PhotoSortrView.Img reference,
 * several floats and selection indexes) that other screens read and write, and init() puts it back
 * to its defaults. Its static getters return parallel arrays of drawable IDs, where each full-size
 * set is paired index by index with a thumbnail set. getFonts maps a picker position to a Typeface
 * loaded from assets. The remaining helpers open a Facebook page, check connectivity, show a
 * no-internet dialog and scale a bitmap so its longer edge matches a given size; only
 * setDefaultFont needs an instance built with a Context.
 */
package symeria.audio.urdu.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import symeria.audio.urdu.R;
import symeria.audio.urdu.photosortr.PhotoSortrView;

public class Util {
    /**
     * Only setDefaultFont reads this Context, so it must be set through the constructor before
     * that call.
     */
    public Context context;
public static final String TAG="PHOTEXLOG";
public static  final String INADMOBID = "ca-app-pub-0000000000000000/0000000000";
/**
 * init() does not reset this flag, so it keeps its value across editing sessions.
 */
public static boolean isText =false;
/**
 * Copied from Constants.IMAGES_FOLDER when the class loads; because it is not final, any later
 * assignment changes it for every reader in the process.
 */
public static String VIDEO_MAKER_DIR = Constants.IMAGES_FOLDER;
public static String text="";
/**
 * The static fields from here to SELECTED_PROFILE are shared by all callers for the life of the
 * process; init() restores each one to the value it is declared with.
 */
public static Bitmap BITMAP=null;
    public static boolean ISCHANGE=false;
    public static PhotoSortrView.Img IMG =null;
    /**
     * -1 is the value init() restores.
     */
    public static int IMG2 =-1;
    public static float CX=0;
    public static float CY=0;
    public static float SX=0;
    public static float SY=0;
    public static float ANG=0;
    public static Bitmap BITMAP2=null;

    /**
     * -1 is the default that init() restores.
     */
    public static int SELECTED_PROFILE=-1;
    public  Util(Context cnt){
        context=cnt;
    }

/**
 * Call before starting a new edit, so that text, bitmaps, the Img reference and the float values
 * from the previous session do not carry over; isText and VIDEO_MAKER_DIR are left as they are.
 */
public static void init() {
    text="";
    BITMAP=null;
    ISCHANGE=false;
     IMG =null;
     IMG2 =-1;
     CX=0;
     CY=0;
     SX=0;
     SY=0;
     ANG=0;
     BITMAP2=null;

     SELECTED_PROFILE=-1;
  }


    /**
     * Below API 17 (JELLY_BEAN_MR1) it returns the system default typeface; otherwise it loads
     * jameel.ttf from the app assets through the stored context, matching getFonts position 25.
     */
    public Typeface setDefaultFont() {
        Typeface currentType;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            currentType = Typeface.DEFAULT;
        } else {
            currentType = Typeface.createFromAsset(context.getAssets(), "jameel.ttf");
        }
        return currentType;
    }



    /**
     * Each getter pair returns same-length arrays where element i of the image array goes with
     * element i of the thumbnail array; here both hold nine entries, and each call builds a new
     * array.
     */
    public static int[] getFlowerImgs() {
        return new int[]{R.drawable.fl_1, R.drawable.fl_2, R.drawable.fl_4, R.drawable.fl_5, R.drawable.fl_6, R.drawable.fl_7, R.drawable.fl_8, R.drawable.fl_9, R.drawable.fl_10};
    }
    public static int[] getFlowerThumb() {
        return new int[]{R.drawable.fl_1_steekar, R.drawable.fl_2_steekar, R.drawable.fl_4_steekar, R.drawable.fl_5_steekar, R.drawable.fl_6_steekar, R.drawable.fl_7_steekar, R.drawable.fl_8_steekar, R.drawable.fl_9_steekar, R.drawable.fl_10_steekar};
    }



    /**
     * 23 frames, aligned index by index with the 23 entries of getFramThumb.
     */
    public static int[] getFrame() {
        return new int[]{R.drawable.fr1,R.drawable.fr2,R.drawable.fr3,R.drawable.fr4,R.drawable.fr5,R.drawable.fr6,R.drawable.fr7, R.drawable.fr8,R.drawable.fr9,R.drawable.fr10,R.drawable.fr11,R.drawable.fr12,R.drawable.fr13,R.drawable.fr14,R.drawable.fr15,R.drawable.fr16,R.drawable.fr17,R.drawable.fr18,R.drawable.fr19,R.drawable.fr20,R.drawable.fr21,R.drawable.fr22,R.drawable.fr23
        };
    }
    public static int[] getFramThumb() {
        return new int[]{R.drawable.fr1thm,R.drawable.fr2thm,R.drawable.fr3thm,R.drawable.fr4thm,R.drawable.fr5thm,R.drawable.fr6thm,R.drawable.fr7thm, R.drawable.fr8thm,R.drawable.fr9thm,R.drawable.fr10thm,R.drawable.fr11thm,R.drawable.fr12thm,R.drawable.fr13thm,R.drawable.fr14thm,R.drawable.fr15thm,R.drawable.fr16thm,R.drawable.fr17thm,R.drawable.fr18thm,R.drawable.fr19thm,R.drawable.fr20thm,R.drawable.fr21thm,R.drawable.fr22thm,R.drawable.fr23thm
        };
    }

    /**
     * 16 entries, aligned with getIslamicThumb; both arrays skip the same numbers, so the indexes
     * still line up.
     */
    public static int[] getIslamicImg() {
        return new int[]{R.drawable.islam_01,R.drawable.islam_02,R.drawable.islam_03,R.drawable.islam_05, R.drawable.islam_06,R.drawable.islam_10,R.drawable.islam_11,R.drawable.islam_12,R.drawable.islam_13,R.drawable.islam_14,R.drawable.islam_15,R.drawable.islam_16,R.drawable.islam_17,R.drawable.islam_18,R.drawable.islam_19,R.drawable.islam_20
        };
    }
    public static int[] getIslamicThumb() {
        return new int[]{R.drawable.islam_01thm,R.drawable.islam_02thm,R.drawable.islam_03thm,R.drawable.islam_05thm, R.drawable.islam_06thm,R.drawable.islam_10thm,R.drawable.islam_11thm,R.drawable.islam_12thm,R.drawable.islam_13thm,R.drawable.islam_14thm,R.drawable.islam_15thm,R.drawable.islam_16thm,R.drawable.islam_17thm,R.drawable.islam_18thm,R.drawable.islam_19thm,R.drawable.islam_20thm
        };
    }

    /**
     * Twelve entries, paired by index with getHeadingThumn.
     */
    public static int[] getHeadingImgs() {
        return new int[]{R.drawable.heading_steekar_1,R.drawable.heading_steekar_2,R.drawable.heading_steekar_3,R.drawable.heading_steekar_4, R.drawable.heading_steekar_5,R.drawable.heading_steekar_6,R.drawable.heading_steekar_7,R.drawable.heading_steekar_8,R.drawable.heading_steekar_9,R.drawable.heading_steekar_10,R.drawable.heading_steekar_11,R.drawable.heading_steekar_12
        };
    }
    public static int[] getHeadingThumn() {
        return new int[]{R.drawable.heading_steekar_1thm,R.drawable.heading_steekar_2thm,R.drawable.heading_steekar_3thm,R.drawable.heading_steekar_4thm, R.drawable.heading_steekar_5thm,R.drawable.heading_steekar_6thm,R.drawable.heading_steekar_7thm,R.drawable.heading_steekar_8thm,R.drawable.heading_steekar_9thm,R.drawable.heading_steekar_10thm,R.drawable.heading_steekar_11thm,R.drawable.heading_steekar_12thm
        };
    }

    /**
     * Nine entries, paired by index with getIslamicBThumb.
     */
    public static int[] getIslamicBImgs() {
        return new int[]{R.drawable.ism_1,R.drawable.ism_2,R.drawable.ism_3,R.drawable.ism_4,R.drawable.ism_5,R.drawable.ism_6,R.drawable.ism_7,R.drawable.ism_8,R.drawable.ism_9
        };

    }
    public static int[] getIslamicBThumb() {
        return new int[]{R.drawable.ism_1thm,R.drawable.ism_2thm,R.drawable.ism_3thm,R.drawable.ism_4thm,R.drawable.ism_5thm,R.drawable.ism_6thm,R.drawable.ism_7thm,R.drawable.ism_8thm,R.drawable.ism_9thm
        };

    }


    /**
     * Nine entries, paired by index with getLoveThumb.
     */
    public static int[] getLoveImgs() {
        return new int[]{R.drawable.lv_1,R.drawable.lv_2,R.drawable.lv_3,R.drawable.lv_4,R.drawable.lv_5,R.drawable.lv_6,R.drawable.lv_7,R.drawable.lv_8,R.drawable.lv_9
        };
    }
    public static int[] getLoveThumb() {
        return new int[]{R.drawable.lv_1thm,R.drawable.lv_2thm,R.drawable.lv_3thm,R.drawable.lv_4thm,R.drawable.lv_5thm,R.drawable.lv_6thm,R.drawable.lv_7thm,R.drawable.lv_8thm,R.drawable.lv_9thm
        };
    }

    /**
     * Twelve entries: ten gn images followed by two bd images, whose thumbnails are the two bd
     * steekar entries at the same positions in getGnThumb.
     */
    public static int[] getGnImgs() {
        return new int[]{R.drawable.gn_1, R.drawable.gn_2,R.drawable.gn_3,R.drawable.gn_4,R.drawable.gn_5,R.drawable.gn_6,R.drawable.gn_7, R.drawable.gn_8 ,R.drawable.gn_9,R.drawable.gn_10, R.drawable.bd_1, R.drawable.bd_2
        };
    }



    public static int[] getGnThumb() {
        return new int[]{R.drawable.gn_1thm, R.drawable.gn_2thm,R.drawable.gn_3thm,R.drawable.gn_4thm,R.drawable.gn_5thm,R.drawable.gn_6thm,R.drawable.gn_7thm, R.drawable.gn_8thm,R.drawable.gn_9thm,R.drawable.gn_10thm, R.drawable.bd_1_steekar, R.drawable.bd_2_steekar
        };
    }

    /**
     * Thirteen entries: nine genrl images, then four bb images at indexes 9 to 12, matching the bb
     * thumbnails in getGernlThumb.
     */
    public static int[] getGernlImgs() {
        return new int[]{ R.drawable.genrl_1,R.drawable.genrl_2,R.drawable.genrl_3, R.drawable.genrl_4,R.drawable.genrl_5, R.drawable.genrl_6, R.drawable.genrl_7,R.drawable.genrl_8 , R.drawable.genrl_9, R.drawable.bb, R.drawable.bb_1, R.drawable.bb_2, R.drawable.bb_3
        };
    }

    public static int[] getGernlThumb() {
        return new int[]{R.drawable.genrl_1thm, R.drawable.genrl_2thm, R.drawable.genrl_3thm, R.drawable.genrl_4thm, R.drawable.genrl_5thm,
                R.drawable.genrl_6thm, R.drawable.genrl_7thm,R.drawable.genrl_8thm ,R.drawable.genrl_9thm, R.drawable.bb_thm, R.drawable.bb_1thm,R.drawable.bb_2thm,R.drawable.bb_3thm
        };
    }

    /**
     * Ten entries: six poetry images and then four temp images, paired with the four stickertemp
     * thumbnails at indexes 6 to 9 of getPoetrybThumb.
     */
    public static int[] getPoetryBImgs(){
        return new int[]{R.drawable.poetry_1,R.drawable.poetry_2,R.drawable.poetry_3,R.drawable.poetry_4, R.drawable.poetry_5,R.drawable.poetry_6,R.drawable.temp1,R.drawable.temp2,R.drawable.temp3,R.drawable.temp4
        };
    }

    public static int[] getPoetrybThumb(){
        return new int[]{R.drawable.poetry_1thm,R.drawable.poetry_2thm,R.drawable.poetry_3thm,R.drawable.poetry_4thm, R.drawable.poetry_5thm,R.drawable.poetry_6thm,R.drawable.stickertemp1,R.drawable.stickertemp2,R.drawable.stickertemp3,R.drawable.stickertemp4
        };
    }

    /**
     * Six entries, paired by index with getCornerThumb; both arrays skip the same numbers.
     */
    public static int[] getCornerImgs() {
        return new int[]{R.drawable.cn_1, R.drawable.cn_3,R.drawable.cn_4,R.drawable.cn_5, R.drawable.cn_7,R.drawable.cn_8
        };
    }
    public static int[] getCornerThumb() {
        return new int[]{R.drawable.cn_1thm, R.drawable.cn_3thm,R.drawable.cn_4thm,R.drawable.cn_5thm, R.drawable.cn_7thm,R.drawable.cn_8thm
        };
    }


    /**
     * 25 font preview images in the same order as getFonts cases 0 to 24, so a tapped index i can
     * be passed straight to getFonts; for example, index 8 (diwani) loads diwani.ttf.
     */
    public static int[] getFontResourceImgs() {
        return new int[]{
                R.drawable.noorinastlaeeq, R.drawable.akram, R.drawable.aseer, R.drawable.electron,
                R.drawable.irqam, R.drawable.khatesulasa, R.drawable.masjid, R.drawable.sulas,
                R.drawable.diwani, R.drawable.exbec, R.drawable.makkah_contour, R.drawable.ruqa, R.drawable.sadaf,
                R.drawable.talat, R.drawable.trade_arabic_bold,R.drawable.carton, R.drawable.dsleter,
                R.drawable.edbsi, R.drawable.egyptienn, R.drawable.ferrorosso,R.drawable.flash,
                R.drawable.fruitopia, R.drawable.quadaptor, R.drawable.sfsportsnight, R.drawable.thematchine};
    }


    /**
     * Each call creates a new Typeface from the named asset file, so callers that reuse a font
     * often must keep the result themselves. Case 0 always loads jameel.ttf, while case 25 loads
     * it only on API 17 and above.
     */
    public static Typeface getFonts(Context context,int fontPosition) {
        Typeface currentType=null;
        switch (fontPosition){
            case 0:
                currentType=Typeface.createFromAsset(context.getAssets(),"jameel.ttf");
                break;
            case 1:
                currentType=Typeface.createFromAsset(context.getAssets(),"Akram.ttf");
                break;
            case 2:
                currentType=Typeface.createFromAsset(context.getAssets(),"Aseer.ttf");
                break;
            case 3:
                currentType=Typeface.createFromAsset(context.getAssets(),"Electron.ttf");
                break;
            case 4:
                currentType=Typeface.createFromAsset(context.getAssets(),"Iqram.ttf");
                break;
            case 5:
                currentType=Typeface.createFromAsset(context.getAssets(),"Khat-e-Sulas Shipped.ttf");
                break;
            case 6:
                currentType=Typeface.createFromAsset(context.getAssets(),"Masjid.ttf");
                break;
            case 7:
                currentType=Typeface.createFromAsset(context.getAssets(),"Sulus.ttf");
                break;
            case 8:
                currentType=Typeface.createFromAsset(context.getAssets(),"diwani.ttf");
                break;
            case 9:
                currentType=Typeface.createFromAsset(context.getAssets(),"xebec.ttf");
                break;
            case 10:
                currentType=Typeface.createFromAsset(context.getAssets(),"makkah.ttf");
                break;
            case 11:
                currentType=Typeface.createFromAsset(context.getAssets(),"rouqa.ttf");
                break;
            case 12:
                currentType=Typeface.createFromAsset(context.getAssets(),"sadaf.ttf");
                break;
            case 13:
                currentType=Typeface.createFromAsset(context.getAssets(),"talat.ttf");
                break;
            case 14:
                currentType=Typeface.createFromAsset(context.getAssets(),"tradarabicbold.ttf");
                break;
            case 15:
                currentType=Typeface.createFromAsset(context.getAssets(),"carton.ttf");
                break;
            case 16:
                currentType=Typeface.createFromAsset(context.getAssets(),"dsleter.ttf");
                break;
            case 17:
                currentType=Typeface.createFromAsset(context.getAssets(),"edbsi.ttf");
                break;
            case 18:
                currentType=Typeface.createFromAsset(context.getAssets(),"egyptienne.ttf");
                break;
            case 19:
                currentType=Typeface.createFromAsset(context.getAssets(),"ferrorosso.ttf");
                break;
            case 20:
                currentType=Typeface.createFromAsset(context.getAssets(),"flash.ttf");
                break;
            case 21:
                currentType=Typeface.createFromAsset(context.getAssets(),"fruitopia.ttf");
                break;
            case 22:
                currentType=Typeface.createFromAsset(context.getAssets(),"quadaptor.ttf");
                break;
            case 23:
                currentType=Typeface.createFromAsset(context.getAssets(),"sfsportsnight.ttf");
                break;
            case 24:
                currentType=Typeface.createFromAsset(context.getAssets(),"themachine.ttf");
                break;

            // Position 25 has no preview image in getFontResourceImgs and behaves like
            // setDefaultFont: the system default below JELLY_BEAN_MR1, jameel.ttf otherwise.
            case 25:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {currentType = Typeface.DEFAULT;}
                else
                { currentType = Typeface.createFromAsset(context.getAssets(), "jameel.ttf"); }
                break;
        }
        // Any position outside 0 to 25, including negative ones, matches no case and returns null.
        return currentType;
    }

    /**
     * Chooses a link form depending on whether the Facebook app (package com.facebook.katana) is
     * installed and which version it is, so the page opens in the app when possible and in a
     * browser otherwise.
     */
    public static void openFacebook(Context context) {

        String facebookUrl="https://www.facebook.com/SampleStudioPage";
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // sends control to the catch block.
            int versionCode = context.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else { //older versions of fb app
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + "100000000000000")));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Without the app, the plain https URL goes to whatever activity handles ACTION_VIEW
            // for web links.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
        }
    }


    /**
     * The result depends only on whether an active network exists and on its type.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Only WIFI and MOBILE types count, so an active network of any other type returns false,
        // and so does the case where there is no active network (null).
        return activeNetwork != null &&
                (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
    }



    /**
     * The builder uses the app's AppCompatAlertDialogStyle, so the context passed in must be one
     * that can show a dialog window.
     */
    public static void internetNotAvailableDialouge(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(context.getString(R.string.internet_not_connected_title));
        builder.setMessage(context.getString(R.string.internet_notconnected));
        // A null listener means pressing Ok only dismisses the dialog.
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    /**
     * Keeps the aspect ratio and sets the longer edge to maxSize; images smaller than maxSize are
     * scaled up as well.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        // The ratio is computed in float so that integer division does not round it down to 0 or
        // 1.
        float bitmapRatio = (float)width / (float) height;
        // Landscape example: 1000x500 with maxSize 400 gives ratio 2.0, so width becomes 400 and
        // height 400 / 2.0 = 200. A square image (ratio 1) takes the else branch, and both sides
        // become maxSize.
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            // Portrait example: 600x1200 with maxSize 400 gives ratio 0.5, so height becomes 400
            // and width (int) (400 * 0.5) = 200; the int cast truncates fractional pixels.
            width = (int) (height * bitmapRatio);
        }
        // The last argument turns on bilinear filtering, which gives smoother scaling.
        return Bitmap.createScaledBitmap(image, width, height, true);
    }


}
