/*
 * Builds a still picture from layered bitmaps and returns it to the calling screen as a saved
 * JPEG. Group buttons fill a strip of thumbnails, and a tap decodes the full resource and adds it
 * to the PhotoSortrView's image list; in the font group a tap redraws the text bitmap instead.
 * Every change goes through update, which redraws the canvas. While an effect id other than 0 is
 * set, update also passes a fresh snapshot to EffectRenderer on the GL thread. Saving takes either
 * the canvas snapshot or, with an effect, the GL output, which is read back on the GL thread and
 * handed to the UI thread.
 */
package symeria.audio.urdu;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.effect.Effect;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import symeria.audio.urdu.EffectsOnImage.Effects;
import symeria.audio.urdu.photosortr.PhotoSortrView;
import symeria.audio.urdu.server.GetUri;
import symeria.audio.urdu.util.Util;

/**
 * The picture maker: a frame, stickers and a line of text placed on PhotoSortrView over an optional
 * photo, with an optional effect shown through GL. Save hands the JPEG's path back to SetVideo in
 * SetVideo.newImage; back returns RESULT_CANCELED.
 */
public class Main_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell where the image comes from; only
     * CAMERA_REQUEST is tested, and any other code is read as a picked photo.
     */
    static final int CAMERA_REQUEST = 1, PHOTO_REQUEST = 2;
    /**
     * The index of each label is the row used in imgs and thumbs; the last one, Fonts, is handled
     * separately in choose.
     */
    static final String[] GROUPS = {"Frames", "Flowers", "Islamic", "Headings", "Islamic 2", "Love", "Greetings", "General", "Poetry", "Corners", "Fonts"};
    // Effects keeps its constants package-private, so the ids of those with a case in initEffect are repeated here.
    static final String[] EFFECT_NAMES = {"None", "Autofix", "Black and white", "Brightness", "Contrast", "Cross process", "Documentary", "Duotone", "Fill light", "Fisheye", "Flip vertical", "Flip horizontal", "Grain", "Grayscale", "Lomo-ish", "Negative", "Posterize", "Rotate", "Saturate", "Sepia", "Sharpen", "Temperature", "Tint", "Vignette"};
    /**
     * Parallel to EFFECT_NAMES: the dialog row at position i sets EFFECT_IDS[i], and id 0 turns
     * the effect off.
     */
    static final int[] EFFECT_IDS = {0, 2, 5, 6, 7, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 22, 23, 24, 25, 27, 28, 29};
    /**
     * Row g holds the full-size and the thumbnail drawable ids of group g, matched by index within
     * the row.
     */
    int[][] imgs, thumbs;
    PhotoSortrView sortr;
    /**
     * Kept so the current frame can be found again when it is replaced, and so the text bitmap can
     * be swapped without moving the text piece.
     */
    PhotoSortrView.Img frameImg, textImg;
    LinearLayout choices;
    EditText textEdit;
    GLSurfaceView glView;
    EffectRenderer renderer;
    /**
     * Id of the current effect; 0 means none, so the GL view is left out of drawing and saving.
     */
    int effect = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_maker);
        Util.init();
        // Both tables are built in GROUPS order; the font row uses the same ids in both tables.
        imgs = new int[][]{Util.getFrame(), Util.getFlowerImgs(), Util.getIslamicImg(), Util.getHeadingImgs(), Util.getIslamicBImgs(), Util.getLoveImgs(), Util.getGnImgs(), Util.getGernlImgs(), Util.getPoetryBImgs(), Util.getCornerImgs(), Util.getFontResourceImgs()};
        thumbs = new int[][]{Util.getFramThumb(), Util.getFlowerThumb(), Util.getIslamicThumb(), Util.getHeadingThumn(), Util.getIslamicBThumb(), Util.getLoveThumb(), Util.getGnThumb(), Util.getGernlThumb(), Util.getPoetrybThumb(), Util.getCornerThumb(), Util.getFontResourceImgs()};
        sortr = (PhotoSortrView) findViewById(R.id.maker_sortr);
        choices = (LinearLayout) findViewById(R.id.maker_choices);
        textEdit = (EditText) findViewById(R.id.maker_text);
        LinearLayout groups = (LinearLayout) findViewById(R.id.maker_groups);
        for (int g = 0; g < GROUPS.length; g++) {
            // A final copy of the loop index for the listener to capture.
            final int group = g;
            Button button = new Button(this);
            button.setText(GROUPS[g]);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showGroup(group);
                }
            });
            groups.addView(button);
        }
        // The screen opens on the frame group.
        showGroup(0);
        // The five buttons are handled in onClick by view id.
        for (int id : new int[]{R.id.maker_add_text, R.id.maker_camera, R.id.maker_photo, R.id.maker_effect, R.id.maker_save}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    void showGroup(final int group) {
        // The strip shows one group at a time, so the earlier thumbnails are cleared first.
        choices.removeAllViews();
        for (int i = 0; i < thumbs[group].length; i++) {
            final int index = i;
            ImageView thumb = new ImageView(this);
            thumb.setImageResource(thumbs[group][i]);
            thumb.setAdjustViewBounds(true);
            thumb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    choose(group, index);
                }
            });
            // Each thumbnail takes the strip's height and keeps its aspect ratio, so its width
            // follows from the image.
            choices.addView(thumb, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * A frame fills the picture under the stickers and replaces the earlier frame; a font redraws
     * the text; anything else is a sticker a third of the picture wide, added on top.
     */
    void choose(int group, int index) {
        // Font group: the index only selects the typeface and nothing is decoded; with an empty
        // text box, setText returns without drawing.
        if (group == GROUPS.length - 1) {
            Util.SELECTED_PROFILE = index;
            setText();
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgs[group][index]);
        if (group == 0) {
            Util.IMG2 = index;
            sortr.imgs.remove(frameImg);
            // The frame is centred and stretched separately on each axis to the picture size: for
            // example, a 400 by 600 frame on an 800 by 800 picture gets scales 2 and 1.33.
            frameImg = new PhotoSortrView.Img(bitmap, PhotoSortrView.WIDTH / 2, PhotoSortrView.HEIGHT / 2,
                    PhotoSortrView.WIDTH / (float) bitmap.getWidth(), PhotoSortrView.HEIGHT / (float) bitmap.getHeight());
            // Index 0 puts the frame under every other piece.
            sortr.imgs.add(0, frameImg);
        } else {
            // Scales the longer side to a third of the picture width; for example, with a width of
            // 900, a 600 by 300 sticker gets 300 / 600 = 0.5.
            float scale = PhotoSortrView.WIDTH / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Each tap adds a new piece, so choosing the same sticker twice gives two copies.
            sortr.imgs.add(new PhotoSortrView.Img(bitmap, PhotoSortrView.WIDTH / 2, PhotoSortrView.HEIGHT / 2, scale, scale));
        }
        update();
    }

    void setText() {
        // The text is also stored in Util; an empty box keeps the current text piece as it is.
        Util.text = textEdit.getText().toString();
        if (Util.text.length() == 0) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A negative SELECTED_PROFILE means no font was chosen, so the default typeface is used.
        paint.setTypeface(Util.SELECTED_PROFILE < 0 ? new Util(this).setDefaultFont() : Util.getFonts(this, Util.SELECTED_PROFILE));
        paint.setTextSize(48);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(3, 2, 2, Color.BLACK);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The bitmap is the measured text plus a 4-pixel margin on each side; ascent is negative,
        // so with ascent -45 and descent 12 the height is 57 + 8 = 65.
        Util.BITMAP2 = Bitmap.createBitmap((int) paint.measureText(Util.text) + 8, (int) (metrics.descent - metrics.ascent) + 8, Bitmap.Config.ARGB_8888);
        // Drawing at x 4 with the baseline at 4 - ascent puts the top of the tallest glyph 4
        // pixels below the edge; with ascent -45 the baseline is at 49.
        new Canvas(Util.BITMAP2).drawText(Util.text, 4, 4 - metrics.ascent, paint);
        // The text piece is made once, centred at scale 1; later calls only swap its bitmap, so a
        // moved or resized text stays where the user put it.
        if (textImg == null) {
            textImg = new PhotoSortrView.Img(Util.BITMAP2, PhotoSortrView.WIDTH / 2, PhotoSortrView.HEIGHT / 2, 1, 1);
            sortr.imgs.add(textImg);
        }
        textImg.bitmap = Util.BITMAP2;
        update();
    }

    void update() {
        // invalidate only schedules a redraw of the canvas.
        sortr.invalidate();
        if (effect != 0) {
            // The GL view draws only on request, so it gets a new snapshot and id and is then
            // asked for a frame; with effect 0 the renderer is left untouched.
            renderer.picture = sortr.getPicture();
            renderer.effect = effect;
            glView.requestRender();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.maker_add_text:
                setText();
                break;
            case R.id.maker_camera:
                // The camera writes its photo to the shared temp Uri, which onActivityResult reads
                // back.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, GetUri.getTempUri()), CAMERA_REQUEST);
                break;
            case R.id.maker_photo:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PHOTO_REQUEST);
                break;
            case R.id.maker_effect:
                new AlertDialog.Builder(this).setTitle("Effect").setItems(EFFECT_NAMES, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the dialog row, mapped to the effect id at the same position.
                        setEffect(EFFECT_IDS[which]);
                    }
                }).show();
                break;
            case R.id.maker_save:
                // Without an effect, the canvas snapshot is saved as it is.
                if (effect == 0) {
                    save(sortr.getPicture());
                } else {
                    // GL calls need the renderer's context, so the read runs on the GL thread.
                    // save sets the result and finishes the activity, so it is posted back to the
                    // UI thread.
                    glView.queueEvent(new Runnable() {
                        public void run() {
                            final Bitmap picture = renderer.read();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    save(picture);
                                }
                            });
                        }
                    });
                }
                break;
        }
    }

    /**
     * The GL view is made on the first effect and covers the canvas while an effect is on; its
     * touches still drag the pieces below.
     */
    void setEffect(int id) {
        // The GL view is created once, and only for a real effect; choosing None before any effect
        // only redraws.
        if (glView == null && id != 0) {
            renderer = new EffectRenderer();
            glView = new GLSurfaceView(this);
            glView.setEGLContextClientVersion(2);
            glView.setRenderer(renderer);
            // Frames are drawn only when update calls requestRender.
            glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            glView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches are passed to the canvas below, and the effect is redrawn so the
                    // moved pieces show through it.
                    sortr.onTouchEvent(event);
                    update();
                    return true;
                }
            });
            ((FrameLayout) findViewById(R.id.maker_canvas)).addView(glView, new FrameLayout.LayoutParams(sortr.getWidth(), sortr.getHeight(), Gravity.CENTER));
        }
        // Set before the visibility change so that update sees the new id.
        effect = id;
        if (glView != null) {
            // Effect 0 hides the GL view so the plain canvas shows; GONE also keeps the GL view
            // from taking touches.
            glView.setVisibility(effect == 0 ? View.GONE : View.VISIBLE);
        }
        update();
    }

    void save(Bitmap picture) {
        // The picture is saved in a folder on external storage; mkdirs does nothing if the folder
        // already exists.
        File dir = new File(Environment.getExternalStorageDirectory(), Util.VIDEO_MAKER_DIR);
        dir.mkdirs();
        // The time in milliseconds keeps file names apart between saves.
        File file = new File(dir, "PM" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90; JPEG keeps no alpha channel.
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // The path is passed through a static field on SetVideo, not through the result
            // intent.
            SetVideo.newImage = file.getAbsolutePath();
            setResult(RESULT_OK);
            finish();
        } catch (IOException e) {
            // On a write failure the activity stays open and no result is set.
            e.printStackTrace();
        }
    }

    /**
     * The camera writes to GetUri's shared file; the picker returns a Uri. The photo, scaled so
     * that its longer side is the picture's height and centred, becomes the background; a
     * landscape photo leaves white bands above and below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker leaves the background unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // data is read only for a pick; a camera result is found through the temp Uri.
        Uri uri = requestCode == CAMERA_REQUEST ? GetUri.getTempUri() : data.getData();
        // Without mounted storage there is no camera photo to read.
        if (uri == null) {
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            // The decoded photo is resized against the picture height and stored in Util for the
            // canvas to draw.
            Util.BITMAP = Util.getResizedBitmap(BitmapFactory.decodeStream(in), PhotoSortrView.HEIGHT);
            in.close();
            // Redraws the canvas, and the GL view too while an effect is on.
            update();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GLSurfaceView must be told of the activity's pause and resume; glView stays null until
        // the first effect is chosen.
        if (glView != null) {
            glView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (glView != null) {
            glView.onResume();
        }
    }

    /**
     * On the GL thread: uploads the picture into texture 0, has Effects build the chosen effect,
     * applies it into texture 1 and draws texture 1 over the whole view. The effect leaves its own
     * framebuffer and viewport bound, so the view's are set again before drawing.
     */
    class EffectRenderer implements GLSurfaceView.Renderer {
        /**
         * Written on the UI thread by update and read on the GL thread, so both are volatile.
         */
        volatile Bitmap picture;
        volatile int effect;
        /**
         * loaded and applied record what the GL side last used, so onDrawFrame uploads the picture
         * or rebuilds the effect only when one of them changes.
         */
        private Bitmap loaded;
        private int applied, program, width, height;
        private Effect fx;
        /**
         * tex[0] holds the uploaded picture and tex[1] the effect's output.
         */
        private final int[] tex = new int[2];
        /**
         * The four corners of clip space at two floats each, 4 * 2 * 4 = 32 bytes, drawn as a
         * triangle strip that covers the view.
         */
        private final FloatBuffer quad = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer().put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // A new surface means a new GL context, so the textures and the program are made again
            // here.
            GLES20.glGenTextures(2, tex, 0);
            program = GLES20.glCreateProgram();
            // Maps the clip position to texture coordinates with y flipped: p = (-1, 1), the top
            // left, gives t = (0, 0).
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, "attribute vec2 p; varying vec2 t; void main() { t = vec2(p.x + 1.0, 1.0 - p.y) * 0.5; gl_Position = vec4(p, 0.0, 1.0); }"));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, "precision mediump float; uniform sampler2D s; varying vec2 t; void main() { gl_FragColor = texture2D(s, t); }"));
            GLES20.glLinkProgram(program);
            // Clearing these makes the next frame upload the picture and build the effect in the
            // new context.
            loaded = null;
            applied = -1;
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // The view size is kept for the viewport; the effect itself works at the picture size.
            this.width = width;
            this.height = height;
        }

        public void onDrawFrame(GL10 gl) {
            // Compares references, so a picture is uploaded again only when update has passed a
            // new snapshot from getPicture.
            if (loaded != picture) {
                loaded = picture;
                bind(tex[0]);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, loaded, 0);
            }
            // Effects is given the id through a static setter and builds the effect from it, so
            // the effect is rebuilt only when the id changes.
            if (applied != effect) {
                applied = effect;
                Effects.setCurrentEffect(applied);
                fx = Effects.initEffect();
            }
            // Runs on every frame, reading tex[0] and writing tex[1] at the picture's size.
            fx.apply(tex[0], PhotoSortrView.WIDTH, PhotoSortrView.HEIGHT, tex[1]);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, width, height);
            bind(tex[1]);
            GLES20.glUseProgram(program);
            // The attribute location is looked up on each frame, and the vertex data is read from
            // the start of quad.
            int p = GLES20.glGetAttribLocation(program, "p");
            GLES20.glVertexAttribPointer(p, 2, GLES20.GL_FLOAT, false, 0, quad.position(0));
            GLES20.glEnableVertexAttribArray(p);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        /**
         * Draws the latest picture and effect, then reads texture 1 through a framebuffer; its rows
         * come back in the bitmap's order.
         */
        Bitmap read() {
            // Draws first so that tex[1] holds the latest picture and effect; onDrawFrame does not
            // use its gl argument.
            onDrawFrame(null);
            int[] fb = new int[1];
            GLES20.glGenFramebuffers(1, fb, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[0]);
            // Attaching tex[1] to a temporary framebuffer lets glReadPixels read the effect output
            // instead of the screen.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, tex[1], 0);
            // Four bytes per pixel, matching both RGBA and ARGB_8888.
            ByteBuffer pixels = ByteBuffer.allocateDirect(PhotoSortrView.WIDTH * PhotoSortrView.HEIGHT * 4);
            GLES20.glReadPixels(0, 0, PhotoSortrView.WIDTH, PhotoSortrView.HEIGHT, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            // The default framebuffer is bound again and the temporary one deleted, so later
            // frames draw to the view.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glDeleteFramebuffers(1, fb, 0);
            Bitmap bitmap = Bitmap.createBitmap(PhotoSortrView.WIDTH, PhotoSortrView.HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(pixels);
            return bitmap;
        }

        private void bind(int texture) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // Linear min filtering needs no mipmaps, and edge clamping allows any texture size;
            // OpenGL ES 2 requires both for textures whose sides are not powers of two.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }

        private int shader(int type, String source) {
            // Returns the shader handle for glAttachShader.
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }
    }
}
