/*
 * Renders a width-by-height avatar bitmap: a background colour fixed by the key, with the name's
 * uppercased first letter or digit centred on it in white.
 */
package tps.callconfirm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

public class LetterTileProvider {

    public LetterTileProvider(Context context) {
    }

    public Bitmap getLetterTile(String displayName, String key, int width, int height) {
        Bitmap tile = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        // Masking makes the hash non-negative, so the hue falls in 0..359; for example, a masked
        // value of 1000 gives 1000 % 360 = 280.
        canvas.drawColor(Color.HSVToColor(new float[]{(key.hashCode() & 0xFFFF) % 360, 0.8f, 0.6f}));
        if (!TextUtils.isEmpty(displayName) && Character.isLetterOrDigit(displayName.charAt(0))) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(height / 2f);
            // ascent is negative, so this baseline puts the glyph's vertical middle at the tile's
            // centre.
            canvas.drawText(displayName.substring(0, 1).toUpperCase(), width / 2f,
                    (height - paint.ascent() - paint.descent()) / 2f, paint);
        }
        return tile;
    }
}
