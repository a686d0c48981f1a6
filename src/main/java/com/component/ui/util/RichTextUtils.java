/*
 * Turns text with link markers into styled, clickable spannable text, and builds such marked text
 * from plain strings. A marker is the prefix ~^\, the visible text, a NUL character, a payload and
 * the suffix /^~. applyTags and interleaveTagged write this form, and buildRichText parses it,
 * leaving only the visible text: coloured, optionally sized and underlined, in DIN bold when
 * numeric, and clickable when the payload is non-empty. Clicks are routed through the shared
 * ClickSpanMovementMethod.
 */
package com.component.ui.util;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.component.ui.weights.CustomTypefaceSpan;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理标签
 * <p>
 */
public class RichTextUtils {
    /**
     * Cached by getDinBoldTypeface on first use and shared by every span buildRichText creates.
     */
    private static Typeface dinBoldTypeface;

    public static SpannableStringBuilder buildRichText(String originText, TextView textView) {
        return buildRichText(originText, textView, 0);
    }

    public static SpannableStringBuilder buildRichText(String originText, TextView textView, boolean isUnderline) {
        return buildRichText(originText, textView, 0, 0, isUnderline);
    }

    /**
     * The two-argument form also ends up here, so its links are underlined too.
     */
    public static SpannableStringBuilder buildRichText(String originText, TextView textView, float textSize) {
        return buildRichText(originText, textView, textSize, 0, true);
    }

    public static SpannableStringBuilder buildRichText(String originText, TextView textView, float textSize, int textColor, boolean isUnderline) {
        // The returned text always ends with this extra space; a null originText becomes the
        // literal text "null ".
        String text = originText + " ";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        String pattern = "\\~\\^\\\\";
        String suffix = "\\/\\^\\~";

        // 需要匹配的正则表达式
        Pattern p = Pattern.compile(pattern + "(.+?)" + suffix);
        // matched over the unchanged text: the builder shrinks as markers are replaced, and lengthOfAll maps
        // each match back onto it
        Matcher m = p.matcher(text);

        // 需要替换的字符串总长度
        int lengthOfAll = 0;

        // 开始查找并替换
        while (m.find()) {
            // 获取需要被替换的字符串，包括两端的标识符
            String replaceStr = m.group();
            final String[] parts = replaceStr.split("\\\0");
            if (parts.length < 2) {
                continue;
            }
            if (!TextUtils.isEmpty(parts[1])) {
                // Above 3 means a payload precedes the three-character suffix; an empty payload
                // leaves just /^~, so the marker gets no click or underline.
                if (parts[1].length() > 3) {
                    spannableStringBuilder.setSpan(new ClickableSpan() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            try {
                                // Strips the suffix and parses the payload as an intent URI, then
                                // narrows it before launch: browsable only, no explicit component
                                // or selector, no URI grant flags. Failures are caught and
                                // printed.
                                Intent intent = Intent.parseUri(parts[1].substring(0, parts[1].length() - 3), Intent.URI_INTENT_SCHEME);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                                textView.getContext().startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {

                            super.updateDrawState(ds);
                            // ClickableSpan underlines by default, so this turns the underline off
                            // unless it was requested.
                            if (!isUnderline) {
                                ds.setUnderlineText(false);
                            }
                            ds.clearShadowLayer();

                        }
                    }, m.start() - lengthOfAll, m.end() - lengthOfAll, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // setMovementMethod makes the view focusable, so focus is switched off after
                    // it, not before; the order matters.
                    textView.setMovementMethod(ClickSpanMovementMethod.getInstance());
                    textView.setFocusable(false);

                }
            }

            // 添加下划线属性
            if (isUnderline) {
                if (!TextUtils.isEmpty(parts[1])) {
                    if (parts[1].length() > 3) {
                        spannableStringBuilder.setSpan(new UnderlineSpan(), m.start() - lengthOfAll, m.end() - lengthOfAll, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // 添加颜色属性
            ForegroundColorSpan span = new ForegroundColorSpan(textColor == 0 ? 0xFFFFbf00 : textColor);
            // A textColor of 0 selects the default 0xFFFFbf00, so a fully transparent colour
            // cannot be requested.
            spannableStringBuilder.setSpan(span, m.start() - lengthOfAll, m.end() - lengthOfAll, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 添加字体大小属性
            if (textSize > 0) {
                // Size is in dip because the second argument is true, e.g. textSize 14 gives 14dp
                // text.
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) textSize, true), m.start() - lengthOfAll, m.end() - lengthOfAll, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // 数字内容使用 DIN 粗体
            try {
                // Used only as a test: visible text that parses as an int, such as " 12 ", gets
                // DIN bold. Anything else throws, is caught and printed, and keeps the view's
                // typeface.
                Integer.parseInt(parts[0].substring(3).trim());
                getDinBoldTypeface();
                spannableStringBuilder.setSpan(new CustomTypefaceSpan("", dinBoldTypeface), m.start() - lengthOfAll, m.end() - lengthOfAll, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 去除标识符
            spannableStringBuilder.replace(m.start() - lengthOfAll, m.end() - lengthOfAll, parts[0].substring(3));
            // Adds the characters just removed: a 15-character marker with visible text 5 adds 15
            // - 1 = 14, so a later match starting at 30 in text lands at 16 in the builder.
            lengthOfAll += replaceStr.length() - (parts[0].length() - 3);
        }

        return spannableStringBuilder;
    }


    /**
     * Rewrites input so that each tag's range of characters becomes a marker. Tags must be ordered
     * by start and must not overlap, or substring throws. For example, "see help now" with tag (4,
     * help, u) gives "see ", then the marker for help with payload u, then " now". Empty input or
     * no tags returns input unchanged.
     */
    public static String applyTags(String input, LinkTag... tags) {
        if (TextUtils.isEmpty(input) || tags == null || tags.length <= 0) {
            return input;
        }
        StringBuffer sb = new StringBuffer();
        int len = 0;

        for (LinkTag t : tags) {
            sb.append(buildTagSegment(input, t, len));
            // len skips the tag's own characters in input, since the marker takes its text from
            // t.text instead.
            len = t.start + t.text.length();
        }

        LinkTag t = tags[tags.length - 1];

        sb.append(input.substring(t.start + t.text.length()));

        return sb.toString();
    }

    private static String buildTagSegment(String input, LinkTag t, int len) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(input)) {
            sb.append(input.substring(len, t.start));
            sb.append("~^\\" + t.text + "\0" + t.payload + "/^~");
        }
        return sb.toString();
    }

    /**
     * Alternates tags and input items into one string, tag first in each pair when firstInPair is
     * set, and records where each tag lands. For tags [A, B] and input [x] with firstInPair true,
     * the text is AxB with tags at 0 and 2. Tags carry no payload, so buildRichText styles them
     * but makes none clickable. Null lists count as empty.
     */
    public static String interleaveTagged(List<String> tags, List<String> input, boolean firstInPair) {
        int tagLen = tags != null ? tags.size() : 0;
        int inputLen = input != null ? input.size() : 0;

        StringBuffer sb = new StringBuffer();
        List<LinkTag> tagSheets = new ArrayList();

        for (int i = 0; i < Math.max(tagLen, inputLen); i++) {
            if (firstInPair) {
                if (i < tagLen) {
                    tagSheets.add(new LinkTag(sb.length(), tags.get(i)));
                    sb.append(tags.get(i));
                }
                if (i < inputLen) sb.append(input.get(i));
            } else {
                if (i < inputLen) sb.append(input.get(i));
                if (i < tagLen) {
                    tagSheets.add(new LinkTag(sb.length(), tags.get(i)));
                    sb.append(tags.get(i));
                }
            }
        }

        return applyTags(sb.toString(), tagSheets.toArray(new LinkTag[tagSheets.size()]));
    }

    /**
     * Shared LinkMovementMethod that calls onClick only when a span is pressed and then released
     * less than 500 ms later.
     */
    public static class ClickSpanMovementMethod extends LinkMovementMethod {
        private static ClickSpanMovementMethod instance;

        @Override
        public boolean onTouchEvent(final TextView widget, final Spannable buffer,
                                    final MotionEvent event) {
            int action = event.getAction();

            // Touch coordinates are made relative to the text: padding is removed and scroll is
            // added, then the point is mapped to a line and a character offset.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                // A touch with no span under it clears any selection and lets the base class
                // handle the event.
                if (link.length == 0) {
                    Selection.removeSelection(buffer);
                } else {
                    if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                        // lastClickTime lives on the singleton, so every TextView using
                        // getInstance shares it.
                        lastClickTime = System.currentTimeMillis();
                    } else if (action == MotionEvent.ACTION_UP) {
                        long currentTime = System.currentTimeMillis();
                        // A release 500 ms or more after the press counts as a long press and does
                        // not click; both down and up over a span are consumed.
                        if (currentTime - lastClickTime < 500) {
                            link[0].onClick(widget);
                        }
                    }
                    return true;
                }
            }

            return super.onTouchEvent(widget, buffer, event);
        }

        public static ClickSpanMovementMethod getInstance() {
            if (instance == null) {
                instance = new ClickSpanMovementMethod();
            }
            return instance;
        }

        private long lastClickTime;
    }

    public static class LinkTag {
        public LinkTag(int start, String text, String url) {
            this.start = start;
            this.text = text;
            this.payload = url;
        }

        public LinkTag(int start, String text) {
            this.start = start;
            this.text = text;
        }

        private int start;
        private String text = "";
        private String payload = "";
    }

    /**
     * Loads the font from assets on the first call and returns the cached instance afterwards.
     */
    public static Typeface getDinBoldTypeface() {
        if (dinBoldTypeface == null) {
            dinBoldTypeface = Typeface.createFromAsset(UiUtils.getContext().getAssets(), "fonts/DINBold.otf");
        }
        return dinBoldTypeface;
    }

}
