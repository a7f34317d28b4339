/*
 * Tests text fields and pickers that the engine creates by key, including the blocking reads that
 * wait for the UI thread. Reads run inside TestApp.onGlThread, off the UI thread, so answer can
 * block while the UI thread catches up. Because every read is queued behind earlier requests, it
 * sees the effect of each create and setting made before it.
 */
package com.veldelia.zuma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FieldsAndPickersTest {
	@Test
	public void aTextFieldShowsWhereTheEngineSaysAndAnswersWithItsText() throws Exception {
		GameActivity game = TestApp.game();
		GTNativeInterface engine = game.mNativeInterface;
		// Before the UI thread has handled the can-create message, the flag is still false.
		assertFalse(TestApp.onGlThread(game, engine::GETextFieldCanCreate));
		TestApp.idle();
		assertTrue("once the UI thread has answered", TestApp.onGlThread(game, engine::GETextFieldCanCreate));

		TestApp.onGlThread(game, () -> {
			engine.GETextFieldCreate(7, 10, 20, 200, 40, GTTextField.KEYBOARD_TYPE.KEYBOARD_TYPE_DEFAULT.ordinal(),
					GTTextField.TYPE.TYPE_FIELD.ordinal(), GTTextField.ALIGNMENT.ALIGNMENT_LEFT.ordinal());
			engine.GETextFieldSetText(7, "弹珠");
			engine.GETextFieldEdit(7, true);
			// The read is queued behind the create, set-text and edit posted just before it, so it
			// sees the new text.
			assertEquals("弹珠", engine.GETextFieldGetText(7));
			assertTrue(engine.GETextFieldIsEditing(7));
			return null;
		});
		GTTextField field = (GTTextField) TestApp.newest(game);
		RelativeLayout.LayoutParams rect = (RelativeLayout.LayoutParams) field.getLayoutParams();
		// The rect's margins and size follow the engine's x, y, w and h exactly.
		assertArrayEquals(new int[] { 10, 20, 200, 40 }, new int[] { rect.leftMargin, rect.topMargin, rect.width, rect.height });
		assertTrue(field.hasFocus());
	}

	@Test
	public void textFieldsFollowTheEnginesTypesColoursAndSettings() throws Exception {
		GameActivity game = TestApp.game();
		GTNativeInterface engine = game.mNativeInterface;
		engine.GETextFieldCreate(1, 0, 0, 50, 50, GTTextField.KEYBOARD_TYPE.KEYBOARD_TYPE_EMAIL_ADDRESS.ordinal(),
				GTTextField.TYPE.TYPE_VIEW.ordinal(), GTTextField.ALIGNMENT.ALIGNMENT_CENTER.ordinal());
		engine.GETextFieldSetTextColor(1, 0x11223344);
		engine.GETextFieldSetBackgroundColor(1, 0xff000080);
		engine.GETextFieldSetFontSize(1, 30);
		engine.GETextFieldSetSecureTextEntry(1, true);
		engine.GETextFieldSetPosition(1, 5, 6);
		engine.GETextFieldHide(1, true);
		TestApp.idle();
		GTTextField field = (GTTextField) TestApp.newest(game);
		// The engine's 0x11223344 in RGBA order becomes 0x44112233 in Android's ARGB order.
		assertEquals(0x44112233, field.getCurrentTextColor());
		// 0xff000080 becomes 0x80ff0000.
		assertEquals(0x80ff0000, ((ColorDrawable) field.getBackground()).getColor());
		assertEquals(30f, field.getTextSize(), 0);
		assertSame(PasswordTransformationMethod.getInstance(), field.getTransformationMethod());
		assertEquals(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, field.getInputType() & InputType.TYPE_MASK_VARIATION);
		// TYPE_VIEW makes the field multi-line.
		assertTrue("a view has several lines", (field.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
		// Moving the field changes its margins but keeps its width of 50.
		assertEquals(5, ((RelativeLayout.LayoutParams) field.getLayoutParams()).leftMargin);
		assertEquals(50, field.getLayoutParams().width);
		assertEquals(View.INVISIBLE, field.getVisibility());
		engine.GETextFieldSetSecureTextEntry(1, false);
		engine.GETextFieldEdit(1, false);
		TestApp.idle();
		assertNull(field.getTransformationMethod());
		// Switching off the secure entry restores a null transformation method.
		assertFalse(field.isEditing());

		assertEquals(InputType.TYPE_CLASS_NUMBER, GTActivityHandler.inputType(GTTextField.KEYBOARD_TYPE.KEYBOARD_TYPE_NUMBER_PAD.ordinal()));
		// The create-only form starts at zero size; SetRect then gives it size.
		engine.GETextFieldCreate(2, false);
		engine.GETextFieldSetRect(2, 1.5f, 2.5f, 30.9f, 40f);
		engine.GETextFieldRelease(1);
		TestApp.idle();
		GTTextField later = (GTTextField) TestApp.newest(game);
		// The width 30.9 is truncated to 30.
		assertEquals(30, later.getLayoutParams().width);
		assertTrue("single line", (later.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0);
		// Field 1 was released, so reads answer as for an unknown key: "" and false.
		assertEquals("", TestApp.onGlThread(game, () -> engine.GETextFieldGetText(1)));
		assertFalse(TestApp.onGlThread(game, () -> engine.GETextFieldIsEditing(1)));
	}

	@Test
	public void aPickerShowsItsColumnsAndHandsTheSelectedRowToTheEngine() throws Exception {
		GameActivity game = TestApp.game();
		GTNativeInterface engine = game.mNativeInterface;
		engine.GEPickerViewCreate(3, new String[][] { { "a", "b", "c" }, { "x", "y" } }, "选好了");
		engine.GEPickerViewSelect(3, 2);
		// The blocking read is queued after the create and select, so it sees row 2.
		assertEquals(2, (int) TestApp.onGlThread(game, () -> engine.GEPickerViewSelected(3)));
		// Key 4 was never created, so the answer is 0.
		assertEquals(0, (int) TestApp.onGlThread(game, () -> engine.GEPickerViewSelected(4)));

		// The picker is the second child of the layout, added after the one child already there.
		ViewGroup picker = (ViewGroup) TestApp.layout(game).getChildAt(1);
		// Two columns and the button.
		assertEquals(3, picker.getChildCount());
		assertArrayEquals(new String[] { "x", "y" }, ((NumberPicker) picker.getChildAt(1)).getDisplayedValues());
		Button button = (Button) picker.getChildAt(2);
		assertEquals("选好了", button.getText());
		button.performClick();
		// Pressing the button sends key 3 and row 2 after the event type, twelve bytes.
		verify(engine, timeout(2000)).nativeOnEvent(ByteBuffer.allocate(12)
				.putInt(GTEvent.EVENT_TYPE.EVENT_TYPE_PICKER_SELECTED.ordinal()).putInt(3).putInt(2).array());

		engine.GEPickerViewHide(3, true);
		TestApp.idle();
		assertEquals(View.INVISIBLE, picker.getVisibility());
		engine.GEPickerViewRelease(3);
		TestApp.idle();
		// Releasing removes the picker, leaving only the first child.
		assertEquals(1, TestApp.layout(game).getChildCount());
	}
}
