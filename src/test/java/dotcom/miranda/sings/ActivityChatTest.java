/*
 * Reaches the chat screen the way a user does, through the main screen's chat card. It then sends
 * messages through the input and the send button to check that the bubbles alternate, that blank
 * input is skipped, that the input is cleared and that the replies wrap around.
 */
package dotcom.miranda.sings;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ActivityChatTest {
    static void send(ActivityChat chat, String text) {
        chat.messageInput.setText(text);
        chat.sendButton.performClick();
    }

    @Test
    public void messagesGetTheRepliesInTurnAndBlankOnesAreNotSent() {
        // With camera granted beforehand, the chat card starts the chat at once instead of asking
        // for the permission.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityMain main = ActivityMainTest.start();
        main.chatCard.performClick();
        ActivityChat chat = Robolectric.buildActivity(ActivityChat.class, ActivityMainTest.next(main)).setup().get();
        assertEquals(chat.getString(R.string.contact_1_name), ((TextView) chat.findViewById(R.id.name_hero_1)).getText().toString());
        String[] replies = chat.getResources().getStringArray(R.array.chat_replies);

        send(chat, "hi");
        send(chat, "   ");
        send(chat, "how are you");
        // The blank send adds nothing, so the two real sends give four bubbles.
        assertEquals(4, chat.messages.getChildCount());
        String[] expected = {"hi", replies[0], "how are you", replies[1]};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((TextView) chat.messages.getChildAt(i)).getText().toString());
        }
        assertEquals("", chat.messageInput.getText().toString());

        // After the last reply the hero starts over.
        for (int i = 2; i < replies.length; i++) {
            send(chat, "more");
        }
        send(chat, "again");
        assertEquals(replies[0], ((TextView) chat.messages.getChildAt(chat.messages.getChildCount() - 1)).getText().toString());
    }
}
