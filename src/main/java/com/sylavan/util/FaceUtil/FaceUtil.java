package com.sylavan.util.FaceUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.tordalia.haoxiangche.R;
import com.sylavan.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's own faces. In text a face is its tag, e.g. "[微笑]"; on screen the tag is drawn as the
 * face's picture. faceTable maps tag to picture, faceIDTable picture to tag, faceList holds the
 * pictures in the order the face panel shows them.
 */
public class FaceUtil {
	private static final String[] TAGS = { "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]",
			"[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]", "[酷]", "[冷汗]", "[抓狂]", "[吐]" };
	private static final int[] FACES = { R.drawable.face_01, R.drawable.face_02, R.drawable.face_03, R.drawable.face_04,
			R.drawable.face_05, R.drawable.face_06, R.drawable.face_07, R.drawable.face_08, R.drawable.face_09,
			R.drawable.face_10, R.drawable.face_11, R.drawable.face_12, R.drawable.face_13, R.drawable.face_14,
			R.drawable.face_15, R.drawable.face_16, R.drawable.face_17, R.drawable.face_18, R.drawable.face_19,
			R.drawable.face_20 };
	/** Size a face is drawn at, in dp. */
	private static final int FACE_DP = 20;
	private static final Pattern TAG_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,3}\\]");

	public static final Map<String, Integer> faceTable = new LinkedHashMap<String, Integer>();
	public static final Map<Integer, String> faceIDTable = new HashMap<Integer, String>();
	public static final List<Integer> faceList = new ArrayList<Integer>();

	static {
		for (int i = 0; i < TAGS.length; i++) {
			faceTable.put(TAGS[i], FACES[i]);
			faceIDTable.put(FACES[i], TAGS[i]);
			faceList.add(FACES[i]);
		}
	}

	/** Length of the face tag that text ends with, or 0 when it ends with none. */
	public static int IsImage(String text) {
		for (String tag : faceTable.keySet()) {
			if (text.endsWith(tag)) {
				return tag.length();
			}
		}
		return 0;
	}

	/** The text with every face tag drawn as its picture. */
	public static SpannableString getExpressionString(Context context, String text) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		int size = DensityUtil.dp2px(context, FACE_DP);
		Matcher m = TAG_PATTERN.matcher(spannable);
		while (m.find()) {
			Integer resId = faceTable.get(m.group());
			if (resId != null) {
				Drawable d = context.getResources().getDrawable(resId);
				d.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/** Text for an edit box, faces drawn (same as getExpressionString). */
	public static SpannableString initContent(Context context, String text) {
		return getExpressionString(context, text);
	}

	/**
	 * For measuring text with faces: [0] the pixel width all its faces take on screen, [1] the
	 * tags of those faces joined, whose measured width is to be taken off the text's.
	 */
	public static String[] imagesWidth(Context context, String text) {
		int size = DensityUtil.dp2px(context, FACE_DP);
		int width = 0;
		StringBuilder tags = new StringBuilder();
		Matcher m = TAG_PATTERN.matcher(text);
		while (m.find()) {
			if (faceTable.containsKey(m.group())) {
				width += size;
				tags.append(m.group());
			}
		}
		return new String[] { String.valueOf(width), tags.toString() };
	}
}
