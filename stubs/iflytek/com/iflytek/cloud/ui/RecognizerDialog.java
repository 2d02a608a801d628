// Stand-in for the speech SDK's RecognizerDialog. No speech engine here: the words are typed into
// the dialog's text field and, on "说完了", handed on in the dictation result form
// {"sn","ls":false,"ws":[{"cw":[{"w"}]}]} followed by the closing result with "ls":true. An empty
// entry answers as "no speech" through onError.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog extends Dialog {
    private final EditText mWords;
    private RecognizerDialogListener mListener;

    /**
     * @param initListener the engine's init listener; there is no engine to initialise here
     */
    public RecognizerDialog(Context context, Object initListener) {
        super(context);
        mWords = new EditText(context);
        mWords.setId(android.R.id.edit);
        mWords.setHint("请说话");
        Button done = new Button(context);
        done.setId(android.R.id.button1);
        done.setText("说完了");
        done.setOnClickListener(v -> finishSpeech());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mWords);
        layout.addView(done);
        setContentView(layout);
    }

    public void setListener(RecognizerDialogListener listener) {
        mListener = listener;
    }

    private void finishSpeech() {
        String words = mWords.getText().toString().trim();
        dismiss();
        if (mListener == null) {
            return;
        }
        if (words.isEmpty()) {
            mListener.onError(new SpeechError(10118, "您好像没有说话哦"));
            return;
        }
        try {
            JSONArray ws = new JSONArray();
            for (String w : words.split("\\s+")) {
                ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", w).put("sc", 0))));
            }
            mListener.onResult(new RecognizerResult(new JSONObject().put("sn", 1).put("ls", false).put("ws", ws).toString()), false);
            mListener.onResult(new RecognizerResult(new JSONObject().put("sn", 2).put("ls", true).put("ws", new JSONArray()).toString()), true);
        } catch (JSONException e) {
            mListener.onError(new SpeechError(-1, e.getMessage()));
        }
    }
}
