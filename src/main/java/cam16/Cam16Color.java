/*
 * Converts between packed ARGB colors and CAM16 appearance attributes. fromArgb linearizes the
 * sRGB channels and maps them to XYZ, then to CAM16 cone space, with the NetworkUtils matrices.
 * Under ViewingConditions.DEFAULT it applies adaptation and a compressive response, then derives
 * hue, lightness, chroma and UCS coordinates. fromJch builds the same attributes from a given
 * lightness, chroma and hue. toArgb runs the forward steps in reverse under caller-supplied
 * viewing conditions and ends in XyzConverter.argbFromXyz.
 */
package cam16;

import android.graphics.Color;

import colorspace.XyzConverter;

import util.NetworkUtils;

public final class Cam16Color{
	public final float
	hue, //h, hue angle in degrees
	brightness, //C, chroma
	lightness, //J, lightness
	colorfulness, //J*, CAM16-UCS lightness
	redness, //a*, CAM16-UCS red-green coordinate
	yellowness; //b*, CAM16-UCS yellow-blue coordinate
	
	public Cam16Color(float iHue, float iBrightness, float iLightness, float iColorfulness,
	                  float iRedness, float iYellowness){
		hue = iHue;
		brightness = iBrightness;
		lightness = iLightness;
		colorfulness = iColorfulness;
		redness = iRedness;
		yellowness = iYellowness;
	}
	
	public static Cam16Color fromArgb(int argb){
		final ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
		final float redL = NetworkUtils.linearized(Color.red(argb));
		final float greenL = NetworkUtils.linearized(Color.green(argb));
		final float blueL = NetworkUtils.linearized(Color.blue(argb));
		final float x = NetworkUtils.srgbToXyz[0][0] * redL + NetworkUtils.srgbToXyz[0][1] * greenL + NetworkUtils.srgbToXyz[0][2] * blueL;
		final float y = NetworkUtils.srgbToXyz[1][0] * redL + NetworkUtils.srgbToXyz[1][1] * greenL + NetworkUtils.srgbToXyz[1][2] * blueL;
		final float z = NetworkUtils.srgbToXyz[2][0] * redL + NetworkUtils.srgbToXyz[2][1] * greenL + NetworkUtils.srgbToXyz[2][2] * blueL;
		
		final float rT = NetworkUtils.xyzToCam16Rgb[0][0] * x + NetworkUtils.xyzToCam16Rgb[0][1] * y + NetworkUtils.xyzToCam16Rgb[0][2] * z;
		final float gT = NetworkUtils.xyzToCam16Rgb[1][0] * x + NetworkUtils.xyzToCam16Rgb[1][1] * y + NetworkUtils.xyzToCam16Rgb[1][2] * z;
		final float bT = NetworkUtils.xyzToCam16Rgb[2][0] * x + NetworkUtils.xyzToCam16Rgb[2][1] * y + NetworkUtils.xyzToCam16Rgb[2][2] * z;
		
		// Scaling by rgbD applies the viewing conditions' per-channel adaptation before the
		// nonlinear response.
		final float rD = viewingConditions.rgbD[0] * rT;
		final float gD = viewingConditions.rgbD[1] * gT;
		final float bD = viewingConditions.rgbD[2] * bT;
		
		final float rADP = (float)Math.pow(viewingConditions.fl * Math.abs(rD) / 100.0, 0.42);
		final float gADP = (float)Math.pow(viewingConditions.fl * Math.abs(gD) / 100.0, 0.42);
		final float bADP = (float)Math.pow(viewingConditions.fl * Math.abs(bD) / 100.0, 0.42);
		
		// The response keeps the sign of the adapted value and saturates toward 400: when
		// fl*|rD|/100 is 1, rADP is 1 and rA is 400/28.13, about 14.22.
		final float rA = Math.signum(rD) * 400 * rADP / (27.13f + rADP);
		final float gA = Math.signum(gD) * 400 * gADP / (27.13f + gADP);
		final float bA = Math.signum(bD) * 400 * bADP / (27.13f + bADP);
		
		// opponent color dimensions
		float a = (float)(11.0 * rA + -12.0 * gA + bA) / 11.0f;
		float b = (float)(rA + gA - 2.0 * bA) / 9.0f;
		float u = (20.0f * rA + 20.0f * gA + 21.0f * bA) / 20.0f;
		float pCap2 = (40.0f * rA + 20.0f * gA + bA) / 20.0f;
		
		// atan2 gives -180 to 180 degrees, so negative hues wrap into 0 to 360: a of 0 and b of -1
		// give -90, stored as 270.
		float atan2 = (float)Math.atan2(b,a);
		float hue = atan2 * 180.0f / (float)Math.PI;
		if(hue < 0.0f) hue += 360.0f;
		else if(hue >= 360.0f) hue -= 360.0f;
		
		final float hueR = (float)Math.PI * hue / 180.0f;
		
		final float ac = pCap2 * viewingConditions.nbb;
		final float w = viewingConditions.aw;
		// Lightness is 100 times the achromatic response relative to the white point aw, raised to
		// z times surroundFactor; ac equal to aw gives 100.
		final float j = 100.0f * (float)Math.pow(ac / w, viewingConditions.z * viewingConditions.surroundFactor);
		Math.sqrt(j / 100.0f);
		final float ajRoot = w + 4.0f;
		
		final float hTR = hue < 20.14 ? hue + 360.0f : hue;
		// eThueR stays between 0.7 and 1.2, since the cosine moves 3.8 by at most 1 before the
		// factor 0.25.
		final float eThueR = 0.25f * (float)(Math.cos(3.141592653589793 * hTR / 180.0 + 2.0) + 3.8);
		final float abLength = (float)Math.sqrt(a * a + b * b);
		final float p1 = 3846.1538f * eThueR * viewingConditions.nc * viewingConditions.ncb * abLength / (u + 0.305f);
		final float t = (float)Math.pow(1.64 - Math.pow(0.29, viewingConditions.backgroundRatio), 0.73) * (float)Math.pow(p1, 0.9);
		// q, the value later stored in brightness, scales t by the square root of relative
		// lightness, so j of 0 gives 0 whatever t is.
		final float q = t * (float)Math.sqrt(j / 100.0);
		final float qM = q * viewingConditions.flRoot;
		
		Math.sqrt(t * viewingConditions.surroundFactor / ajRoot);
		// Scaling by flRoot and the logarithmic compression turn q into the UCS radius m, which
		// with the hue angle gives redness and yellowness.
		final float m = (float)Math.log(qM * 0.0228f + 1.0f) * 43.85965f;
		a = m * (float)Math.cos(hueR);
		b = m * (float)Math.sin(hueR);
		
		// The fourth value is UCS lightness 1.7j/(1+0.007j): j of 50 gives 85/1.35, about 62.96.
		return new Cam16Color(hue, q, j, 1.7f * j / (0.007f * j + 1.0f), a, b);
	}
	
	public static Cam16Color fromJch(float j, float cPart, float h){
		final ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
		Math.sqrt(j / 100.0);
		final float aj = viewingConditions.aw + 4.0f;
		// These are the same chroma-to-UCS steps as the end of fromArgb, so a color rebuilt from
		// its own j, brightness and hue gets matching redness and yellowness.
		final float m = cPart * viewingConditions.flRoot;
		Math.sqrt(cPart / (float)Math.sqrt(j / 100.0) * viewingConditions.surroundFactor / aj);
		final float mStar = (float)Math.log(m * 0.0228 + 1.0) * 43.85965f;
		final float hueR = (float)Math.PI * h / 180.0f;
		
		final float aTerm = mStar * (float)Math.cos(hueR);
		final float bTerm = mStar * (float)Math.sin(hueR);
		return new Cam16Color(h, cPart, j, 1.7f * j / (1.0f + 0.007f * j), aTerm, bTerm);
	}
	public int toArgb(ViewingConditions viewingConditions){
		// alpha recovers t scaled by lightness; the zero check gives 0 instead of dividing by a
		// zero square root when lightness is 0.
		final float alpha = (brightness == 0.0 || lightness == 0.0) ? 0.0F : (brightness / (float)Math.sqrt(lightness / 100.0));
		// The exponent 1.111 is 1/0.9, undoing the 0.9 power applied to p1 in fromArgb.
		final float tPart = (float)Math.pow(alpha / Math.pow(1.64 - Math.pow(0.29, viewingConditions.backgroundRatio), 0.73), 1.1111111111111112);
		final float hueRadians = hue * 3.1415927F / 180.0F;
		
		final float eTPart = 0.25f * (float)(Math.cos(hueRadians + 2.0) + 3.8);
		final float pA = eTPart * 3846.1538F * viewingConditions.nc * viewingConditions.ncb;
		// pB inverts the lightness exponent, so multiplying by aw and dividing by nbb gives back
		// the achromatic response p2.
		final float pB = (float)Math.pow(lightness / 100.0, 1.0 / viewingConditions.surroundFactor / viewingConditions.z);
		final float pC = viewingConditions.aw * pB;
		final float pD = pA * 23.0F;
		final float p2 = pC / viewingConditions.nbb;
		final float hSin = (float)Math.sin(hueRadians);
		final float hCos = (float)Math.cos(hueRadians);
		
		// With brightness 0, tPart is 0, so p1 and both opponent components are 0 and the result
		// is achromatic.
		final float p1 = (0.305f + p2) * 23.0f * tPart / (tPart * 108.0f * hSin + (11.0f * tPart * hCos + pD));
		
		final float aComp = hCos * p1;
		final float bComp = p1 * hSin;
		final float p2Scaled = p2 * 460.0F;
		final float redA = (288.0f * bComp + (451.0f * aComp + p2Scaled)) / 1403.0f;
		final float greenA = (p2Scaled - 891.0f * aComp - 261.0f * bComp) / 1403.0f;
		final float blueA = (p2Scaled - aComp * 220.0F - bComp * 6300.0F) / 1403.0f;
		
		// Inverts the saturating response: |redA| of about 14.22 gives 27.13*14.22/385.78, about
		// 1.0, then the power 1/0.42 undoes the 0.42 exponent; max sets the negative base that
		// appears once |redA| exceeds 400 to 0.
		final float rCBase = (float)Math.max(0.0, 27.13 * (double)Math.abs(redA) / (400.0 - (double)Math.abs(redA)));
		final float rC = Math.signum(redA) * (100.0F / viewingConditions.fl) * (float)Math.pow(rCBase, 2.380952380952381);
		final float gCBase = (float)Math.max(0.0, 27.13 * (double)Math.abs(greenA) / (400.0 - (double)Math.abs(greenA)));
		final float gC = Math.signum(greenA) * (100.0F / viewingConditions.fl) * (float)Math.pow(gCBase, 2.380952380952381);
		final float bCBase = (float)Math.max(0.0, 27.13 * (double)Math.abs(blueA) / (400.0 - (double)Math.abs(blueA)));
		final float bC = Math.signum(blueA) * (100.0F / viewingConditions.fl) * (float)Math.pow(bCBase, 2.380952380952381);
		final float rF = rC / viewingConditions.rgbD[0];
		final float gF = gC / viewingConditions.rgbD[1];
		final float bF = bC / viewingConditions.rgbD[2];
		
		final float xT = rF * NetworkUtils.cam16RgbToXyz[0][0] + gF * NetworkUtils.cam16RgbToXyz[0][1] + bF * NetworkUtils.cam16RgbToXyz[0][2];
		final float yT = rF * NetworkUtils.cam16RgbToXyz[1][0] + gF * NetworkUtils.cam16RgbToXyz[1][1] + bF * NetworkUtils.cam16RgbToXyz[1][2];
		final float zT = rF * NetworkUtils.cam16RgbToXyz[2][0] + gF * NetworkUtils.cam16RgbToXyz[2][1] + bF * NetworkUtils.cam16RgbToXyz[2][2];
		
		return XyzConverter.argbFromXyz(xT, yT, zT);
	}
}
