/*
 * Stand-in for the bubble TagsEditText widget (the library is not served): an EditText that keeps
 * a list of tags and shows them; setText adds a tag, setTags sets them, a tap on a tag removes it.
 */
package itexttool.dreamworld.com.bubble_edit_text;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class TagsEditText extends AppCompatEditText {

    public interface TagsEditListener {

        void onTagsChanged(Collection<String> tags);

        void onEditingFinished();

        void onTagsRemove(Collection<String> tags);
    }

    /** Null only while the super constructor runs. */
    private List<String> tags;
    private TagsEditListener listener;
    private boolean tagsWithSpacesEnabled;

    public TagsEditText(Context context) {
        this(context, null);
    }

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        tags = new ArrayList<>();
        setMovementMethod(LinkMovementMethod.getInstance());
        // The tags come from their owner each time the view is made, never from restored text.
        setSaveEnabled(false);
    }

    public void setTagsListener(TagsEditListener listener) {
        this.listener = listener;
    }

    public void setTagsWithSpacesEnabled(boolean enabled) {
        tagsWithSpacesEnabled = enabled;
    }

    /** Shows the given tags in place of the current ones. */
    public void setTags(String... tags) {
        this.tags.clear();
        this.tags.addAll(Arrays.asList(tags));
        showTags();
    }

    /** Non-empty text becomes a new tag, or one per word when spaces are not kept. */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (tags == null || text == null || text.toString().trim().isEmpty()) {
            super.setText(text, type);
            return;
        }
        String tag = text.toString().trim();
        tags.addAll(tagsWithSpacesEnabled ? Arrays.asList(tag) : Arrays.asList(tag.split("\\s+")));
        showTags();
        if (listener != null) {
            listener.onTagsChanged(new ArrayList<>(tags));
        }
    }

    private void showTags() {
        SpannableStringBuilder shown = new SpannableStringBuilder();
        for (final String tag : tags) {
            int start = shown.length();
            shown.append(tag);
            shown.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    removeTag(tag);
                }
            }, start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shown.append("  ");
        }
        super.setText(shown, BufferType.SPANNABLE);
    }

    private void removeTag(String tag) {
        tags.remove(tag);
        showTags();
        if (listener != null) {
            listener.onTagsRemove(new ArrayList<>(tags));
        }
    }
}
