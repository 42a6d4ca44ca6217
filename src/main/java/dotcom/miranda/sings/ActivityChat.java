/*
 * Runs a scripted chat with hero 0. Each sent message is appended to the messages column as a
 * bubble aligned to the end, followed by the next line of the chat_replies array aligned to the
 * start. nextReply cycles through the replies and lives in the activity instance, so a new
 * instance starts again from the first reply.
 */
package dotcom.miranda.sings;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class ActivityChat extends AppCompatActivity {
	public LinearLayout messages;
	public ScrollView messagesScroll;
	public EditText messageInput;
	public Button sendButton;
	public String[] replies;
	/**
	 * Index of the reply to give next, kept in range by the modulo in sendMessage.
	 */
	public int nextReply = 0;

	/**
	 * Adds the typed message, then the hero's next reply, in turn. A blank message is not sent.
	 */
	public final void sendMessage() {
		// Trimmed, so a message of only spaces counts as blank; the trimmed text is what gets
		// shown.
		String text = messageInput.getText().toString().trim();
		if (text.isEmpty()) return;
		addMessage(text, true);
		addMessage(replies[nextReply], false);
		// With three replies the index runs 0, 1, 2, 0, so the hero starts over after the last
		// reply.
		nextReply = (nextReply + 1) % replies.length;
		messageInput.setText("");
	}

	public final void addMessage(String text, boolean mine) {
		TextView message = new TextView(this);
		message.setText(text);
		message.setTextSize(16);
		message.setTextColor(ContextCompat.getColor(this, R.color.text_dark));
		message.setBackgroundColor(ContextCompat.getColor(this, mine ? R.color.message_me : R.color.message_hero));
		// Padding and margin are raw pixels, not dp.
		message.setPadding(16, 12, 16, 12);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = mine ? Gravity.END : Gravity.START;
		params.topMargin = 8;
		messages.addView(message, params);
		// Posted, so the scroll runs after the layout pass that sizes the new bubble and can reach
		// the bottom of it.
		messagesScroll.post(new Runnable() {
			@Override
			public void run() {
				messagesScroll.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		AcitvityContact.showHero(findViewById(R.id.hero), 0);
		replies = getResources().getStringArray(R.array.chat_replies);

		messages = findViewById(R.id.messages);
		messagesScroll = findViewById(R.id.messages_scroll);
		messageInput = findViewById(R.id.message_input);
		sendButton = findViewById(R.id.send);
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
	}
}
