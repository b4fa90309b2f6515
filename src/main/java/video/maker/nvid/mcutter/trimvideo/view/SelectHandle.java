/*
 * Builds the pair of drag handles used to mark a range, each holding a bitmap, that bitmap's pixel
 * size, and a position and rotation that callers update while drawing. The constructor is private,
 * so loadHandles is the only source of instances. The width and height fields are only set through
 * setBitmap, so they always match the stored bitmap.
 */
package video.maker.nvid.mcutter.trimvideo.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.List;
import java.util.Vector;

import video.maker.nvid.mcutter.R;

public class SelectHandle {
    private Bitmap bitmap;
    private int height;
    private int index;
    private float posX;
    private float posY = 0.0f;
    private float rotation = 0.0f;
    private int width;

    private SelectHandle() {
    }

    private int getHeight() {
        return this.height;
    }

    /**
     * Reads the first handle only; both handles get the same scaled bitmap, so either would give
     * the same value. An empty list makes List.get throw IndexOutOfBoundsException.
     */
    public static int getFirstHeight(List<SelectHandle> handles) {
        return handles.get(0).getHeight();
    }

    public static int getFirstWidth(List<SelectHandle> handles) {
        return handles.get(0).getWidth();
    }

    /**
     * Creates exactly two handles with indexes 0 and 1, in a Vector. Both decode the same
     * left-handle drawable and scale it to 45 by 80 pixels without filtering, so getWidth gives 45
     * and getHeight gives 80 on every handle.
     */
    public static List<SelectHandle> loadHandles(Resources resources) {
        List<SelectHandle> handles = new Vector<>();
        for (int i = 0; i < 2; i++) {
            SelectHandle handle = new SelectHandle();
            handle.setIndex(i);
            handle.setBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.apptheme_text_select_handle_left), 45, 80, false));
            handles.add(handle);
        }
        return handles;
    }

    /**
     * Caches the bitmap's size at assignment time so the size getters never need to touch the
     * bitmap.
     */
    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    private void setIndex(int index) {
        this.index = index;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int getIndex() {
        return this.index;
    }

    public float getPosX() {
        return this.posX;
    }

    public float getPosY() {
        return this.posY;
    }

    public float getRotation() {
        return this.rotation;
    }

    public int getWidth() {
        return this.width;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
