// Stand-in for the KMPAutoComplTextView library (not served): an AutoCompleteTextView that suggests
// the given names (setDatas) and tells its listener which one was picked.
package cn.refactor.kmpautotextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public class KMPAutoComplTextView extends AutoCompleteTextView {

    public interface OnPopupItemClickListener {
        void onPopupItemClick(CharSequence text, int position);
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
    }

    public void setDatas(List<String> names) {
        // ArrayAdapter's filter matches typed text only at the start of a name or of a word in it,
        // unlike the library, which matches it anywhere in a name.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<>(names)));
    }

    public void setOnPopupItemClickListener(OnPopupItemClickListener listener) {
        setOnItemClickListener((parent, view, position, id) ->
                listener.onPopupItemClick((CharSequence) getAdapter().getItem(position), position));
    }
}
