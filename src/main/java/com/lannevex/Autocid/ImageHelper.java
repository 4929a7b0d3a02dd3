/*
 * Builds a framed copy of a bitmap: a rounded rectangle filled with the given color and larger
 * than the photo by the margin on each side, with the photo clipped to rounded corners drawn over
 * it. The photo is masked on its own bitmap first, so the blend mode used for clipping never
 * touches the frame pixels.
 */
package com.lannevex.Autocid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageHelper {

	//Devuelve la foto con las esquinas redondeadas dentro de un marco del color indicado
	public static Bitmap RoundCornerWithMarginBitmap(Bitmap bitmap, int radio, int color, int margen)
	{
		// The output grows by the margin on both sides; for example, a 100x80 photo with margen 5
		// gives a 110x90 result.
		int ancho = bitmap.getWidth() + 2 * margen;
		int alto = bitmap.getHeight() + 2 * margen;
		Bitmap salida = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(salida);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		//marco del color
		paint.setColor(color);
		// The frame's corner radius is radio plus margen so that its outer curve follows the
		// photo's corners at distance margen; radio 10 and margen 5 give 15.
		canvas.drawRoundRect(new RectF(0, 0, ancho, alto), radio + margen, radio + margen, paint);

		//foto recortada con esquinas redondeadas dentro del marco
		Bitmap foto = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvasFoto = new Canvas(foto);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Paint paintFoto = new Paint();
		paintFoto.setAntiAlias(true);
		canvasFoto.drawRoundRect(new RectF(rect), radio, radio, paintFoto);
		// SRC_IN keeps source pixels only where the rounded rectangle just drawn is opaque, so the
		// mask must be drawn before the image.
		paintFoto.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvasFoto.drawBitmap(bitmap, rect, rect, paintFoto);

		// The offset of margen leaves a band of frame color margen pixels wide on every side.
		canvas.drawBitmap(foto, margen, margen, null);
		return salida;
	}
}
