/*
 * Builds a hexadecimal dial pad inside a caller-supplied FrameLayout: a top strip shows the
 * entered digits as images, and a keyboard below has keys A–F, 0–9, backspace and call. Each key
 * press edits inputField, and setInputChar rebuilds both the digit images and the number string
 * from it. The call key formats callUrl with ip, port, the session id, the sn and number, then
 * hands the result to a call_number request. The constructor runs initUI before createPadUI or
 * createUI because those attach to topLayout and allKeyboardLayout, which initUI creates. setData
 * supplies sessionData, and no call is sent before it; on an HTTP 200 reply, callBack stores the
 * returned number in sessionData and calls setData again.
 */
package com.velbetor.call;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import velbetor.lib.HashedArrayList;
import velbetor.lib.LoadingCheck;
import velbetor.lib.MyLogger;
import velbetor.lib.Velbetor_UI;
import velbetor.lib.XmlData;
import velbetor.lib.XmlParsing;

public class SimplyCallHexNumberUI {
	/**
	 * Gates the sessionData dump and the extra number logging in updateUI and the call key.
	 */
	private final boolean isDebug = true;
	private Context context;
	private SessionData sessionData;

	private Velbetor_UI ui;
	private ViewGroup parent;
	private int parent_height;

	private boolean isPad_f;

	/**
	 * Indexed by a digit's hexadecimal value, so 0–9 map to the plain digit images and 10–15 to
	 * the A–F images.
	 */
	private final static int[] CALL_NUMBER_ICON = {R.drawable.call_number_0, R.drawable.call_number_1, R.drawable.call_number_2, R.drawable.call_number_3, R.drawable.call_number_4, R.drawable.call_number_5, R.drawable.call_number_6, R.drawable.call_number_7, R.drawable.call_number_8, R.drawable.call_number_9, R.drawable.hex_call_number_a, R.drawable.hex_call_number_b, R.drawable.hex_call_number_c, R.drawable.hex_call_number_d, R.drawable.hex_call_number_e, R.drawable.hex_call_number_f};
	/**
	 * Each row holds a key's normal and pressed drawable. The row order must match the index
	 * createKeyboardUI uses for each key: A–F, then 1–9, backspace, 0 and call.
	 */
	private final static int[][] KEYBOARD_ICON = {
			{R.drawable.hex_a_btn1,R.drawable.hex_a_btn2},
			{R.drawable.hex_b_btn1,R.drawable.hex_b_btn2},
			{R.drawable.hex_c_btn1,R.drawable.hex_c_btn2},
			{R.drawable.hex_d_btn1,R.drawable.hex_d_btn2},
			{R.drawable.hex_e_btn1,R.drawable.hex_e_btn2},
			{R.drawable.hex_f_btn1,R.drawable.hex_f_btn2},
			{R.drawable.hex_1_btn1,R.drawable.hex_1_btn2},
			{R.drawable.hex_2_btn1,R.drawable.hex_2_btn2},
			{R.drawable.hex_3_btn1,R.drawable.hex_3_btn2},
			{R.drawable.hex_4_btn1,R.drawable.hex_4_btn2},
			{R.drawable.hex_5_btn1,R.drawable.hex_5_btn2},
			{R.drawable.hex_6_btn1,R.drawable.hex_6_btn2},
			{R.drawable.hex_7_btn1,R.drawable.hex_7_btn2},
			{R.drawable.hex_8_btn1,R.drawable.hex_8_btn2},
			{R.drawable.hex_9_btn1,R.drawable.hex_9_btn2},
			{R.drawable.hex_back_btn1,R.drawable.hex_back_btn2},
			{R.drawable.hex_0_btn1,R.drawable.hex_0_btn2},
			{R.drawable.hex_radio_call_btn1,R.drawable.hex_radio_call_btn2},
	};

	private BitmapFactory.Options opts_keyboards_bg;

	private LinearLayout frame;
	private FrameLayout topLayout;

	private LinearLayout numberFrame;

	private HashedArrayList<Integer> call_number_icons = new HashedArrayList<>();
	/**
	 * Caps how many characters the keypad accepts. getMiddleUINumber also uses it to wrap a count
	 * once it grows past five digits.
	 */
	private static int MAX_NUMBER_AMOUNT = 5;
	/**
	 * Taken from the first sn_infos entry by updateUI, and 0 when that entry's value is null. The
	 * call key refuses to dial exactly this number.
	 */
	private int initial_number = 0;
	/**
	 * Rebuilt by setInputChar as the concatenation of inputField, so it always matches what the
	 * top strip displays.
	 */
	private String number;
	private String ip;
	private String port;
	private String callUrl;
	private ArrayList<Character> inputField = new ArrayList<>();
	private ArrayList<MIDDLE_UI_VIEW> middleUiViews = new ArrayList<>();
	private LinearLayout allKeyboardLayout;


	public SimplyCallHexNumberUI(Context context, Velbetor_UI ui, ViewGroup parent, int parent_height
			, boolean isPad_f, String ip, String port, String callUrl) {
		super();
		number = "";
		this.context = context;
		this.ui = ui;
		this.parent = parent;
		this.parent_height = parent_height;

		this.isPad_f = isPad_f;
		this.ip = ip;
		this.port= port;
		this.callUrl= callUrl;


		// Must run before initUI, which sizes topLayout from this background's height.
		opts_keyboards_bg = ui.getImageWH(R.drawable.hex_kb_bg, false);


		MyLogger.log("isPad: " + " " + isPad_f);

		initUI(isPad_f);
		if(this.isPad_f) createPadUI();
		else createUI();

	}

	public void setData(SessionData sessionData){
		MyLogger.log();
		this.sessionData = sessionData;
		updateUI();
	}

	/**
	 * One row of the 3×3 grid. layoutContent is overwritten for each column, so it ends up holding
	 * only the row's last cell frame, while viewDatas holds all three cells.
	 */
	private class MIDDLE_UI_VIEW {
		public LinearLayout layout;
		public FrameLayout layoutContent;
		public ArrayList<VIEW_DATA> viewDatas = new ArrayList<VIEW_DATA>();
	}
	/**
	 * isCentre_f marks the cell showing the current number, and str is the number that cell's
	 * click dials; it stays null until getMiddleUINumber fills it.
	 */
	public class VIEW_DATA {
		boolean isCentre_f;
		ImageView iv;
		TextView tv;
		String str;
	}

	/**
	 * Fills the nine cells in row-major order with consecutive numbers so that the current number
	 * lands in the fifth, centre cell when possible. For example, with currNum 10 and
	 * initial_number 0, i starts at 1; 10 is not below 5, so i becomes 6, the cells read 6 to 14,
	 * and the cell with 10 is flagged. With currNum 3, the cells read 1 to 9 and the third is
	 * flagged. Once i would reach six digits, it restarts at initial_number + 1.
	 */
	private void getMiddleUINumber(){
		MyLogger.log();
		int currNum = Integer.valueOf(sessionData.sn_infos.get(0).curr_num.number)
				,i = initial_number + 1;
		if(currNum < i + 4) {
			MyLogger.log();
			for (MIDDLE_UI_VIEW uiView : middleUiViews) {
				for (VIEW_DATA viewData : uiView.viewDatas) {
					viewData.isCentre_f = currNum == i;
					viewData.str = i + "";
					if(String.valueOf(++i).length() > MAX_NUMBER_AMOUNT) i = initial_number + 1;
				}
			}
		}else{
			i = currNum - 4;
			MyLogger.log();
			for (MIDDLE_UI_VIEW uiView : middleUiViews) {
				for (VIEW_DATA viewData : uiView.viewDatas) {
					viewData.isCentre_f = currNum == i;
					viewData.str = i + "";
					if(String.valueOf(++i).length() > MAX_NUMBER_AMOUNT) i = initial_number + 1;
				}
			}
		}

	}

	private void updateUI(){
		// Without session info, initial_number keeps its previous value.
		if(sessionData != null && sessionData.sn_infos.size() > 0) {
			if(isDebug) sessionData.printData();
			if(isDebug) MyLogger.log("sessionData initial number: " + sessionData.sn_infos.get(0).initial_number);
			if(sessionData.sn_infos.get(0).initial_number == null) initial_number = 0;
			else initial_number = Integer.valueOf(sessionData.sn_infos.get(0).initial_number);
		}
	}

	private void initUI(boolean isPad){
		MyLogger.log();
		// Starts from an empty parent. Both layouts cast parent to FrameLayout, so any other
		// ViewGroup throws a ClassCastException here.
		if(parent != null && parent.getChildCount() > 0) parent.removeAllViews();
		allKeyboardLayout = ui.createLinearLayout((FrameLayout) parent, 0, true, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
				, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
		// topLayout takes whatever height the keyboard leaves. For example, with parent_height
		// 1200 and a 700-pixel keyboard background, it gets 500.
		topLayout = ui.createFrameLayout((FrameLayout) parent, 0, ViewGroup.LayoutParams.MATCH_PARENT, parent_height - opts_keyboards_bg.outHeight
				, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
	}

	/**
	 * Builds three rows of three cells, giving them click IDs 1 to 9 in row-major order, which is
	 * the same order MyOnClickListener counts in. Each cell is a button image with a text view
	 * laid over it. On pads, the inner layout takes the width of radio_list_box instead of
	 * matching its parent.
	 */
	private void createMiddleKeyboardUI(){
		int ROW = 3,COL = ROW;
		BitmapFactory.Options middleKeyboardOpts = ui.getImageWH(R.drawable.mid_keyboard_btn1, false);
		MyLogger.log();
		FrameLayout middleArrows = ui.createFrameLayout(allKeyboardLayout, R.drawable.mid_keyboard_bg
				, 0, 0, Gravity.CENTER, 0, 0, 0, 0);
		LinearLayout middleArrowsChild = ui.createLinearLayout(middleArrows, isPad_f ? 0 : R.drawable.mid_keyboard_bg, true
				, isPad_f ? ui.getImageWH(R.drawable.radio_list_box, false).outWidth : ViewGroup.LayoutParams.MATCH_PARENT
				, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);
		MyLogger.log("COL: " + COL);
		int ID = 1;
		for(int row = 0; row < ROW; row++) {
			MIDDLE_UI_VIEW middleUiView = new MIDDLE_UI_VIEW();
			middleUiView.layout = ui.createLinearLayout(middleArrowsChild, 0, false
					, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT
					, 0, isPad_f ? 4 : 2, 0, 0);
			MyLogger.log("ROW: " + ROW);
			for (int column = 0; column < COL; column++) {
				middleUiView.layoutContent = ui.createFrameLayout(middleUiView.layout, 0, middleKeyboardOpts.outWidth, middleKeyboardOpts.outHeight
						, Gravity.LEFT, column == 0 ? 0 : isPad_f ? 5 : 2, 0, 0, 0);
				VIEW_DATA Data = new VIEW_DATA();
				Data.iv = ui.createImageView(middleUiView.layoutContent, 0, R.drawable.mid_keyboard_btn1
						, R.drawable.mid_keyboard_btn2, 0, 0, 1, Gravity.LEFT, 0, 0, 0, 0
						, new MyOnClickListener(ID));
				Data.tv = ui.createTextView(middleUiView.layoutContent, 0, "", 70, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
						, Color.WHITE, Typeface.DEFAULT
						, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
				Data.str = null;
				middleUiView.viewDatas.add(Data);
				ID++;
			}
			middleUiViews.add(middleUiView);
		}
		MyLogger.log();
	}

	private class MyOnClickListener implements View.OnClickListener {

		private int cellIndex;

		public MyOnClickListener(int cellIndex) {
			this.cellIndex = cellIndex;
		}
		@Override
		public void onClick(View view) {
			// Only IDs 1-9, the grid cells in row-major order, send a call, and only after setData
			// has supplied sessionData. A cell whose str is still null calls nothing.
			if(cellIndex >= 1 && cellIndex <= 9 && sessionData !=null) {
				int ID = 1;
				for (MIDDLE_UI_VIEW uiView : middleUiViews) {
					for (VIEW_DATA viewData : uiView.viewDatas) {
						if(ID == cellIndex) {
							if (viewData.str == null) return;
							number = viewData.str;
							// The format arguments are ip, port, session id, sn and number, in
							// that order, so callUrl's placeholders must follow that order.
							new call_number(String.format(callUrl, ip, port, sessionData.id, sessionData.sn_infos.get(0).sn, number));
							return;
						}
						ID++;
					}
				}
			}
		}
	}

	private void createKeyboardUI(int background, int[][] icons) {
		MyLogger.log();
		// Every key is taken to be the size of the first key's pressed image. Rows sit at
		// multiples of its height (0 to 5 times), and the three columns come from LEFT, CENTER and
		// RIGHT gravity.
		BitmapFactory.Options result = ui.getImageWH(icons[0][1], false);
		FrameLayout keyboard = ui.createFrameLayout(allKeyboardLayout, background, 0, 0
				, Gravity.CENTER, 0, 0, 0, 0);
		ui.createImageView(keyboard, 0, icons[0][0], icons[0][1], 0, 0, 1, Gravity.TOP | Gravity.LEFT, 0, 0, 0, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Presses beyond MAX_NUMBER_AMOUNT characters are ignored. The other
						// character keys follow the same rule.
						if(inputField.size() < MAX_NUMBER_AMOUNT) {
							inputField.add('A');
							setInputChar();
						}
					}
				});
		ui.createImageView(keyboard, 0, icons[1][0], icons[1][1], 0, 0, 1, Gravity.TOP | Gravity.CENTER, 0, 0, 0, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(inputField.size() < MAX_NUMBER_AMOUNT) {
							inputField.add('B');
							setInputChar();
						}
					}
				});
		ui.createImageView(keyboard, 0, icons[2][0], icons[2][1], 0, 0, 1, Gravity.TOP | Gravity.RIGHT, 0, 0, 0, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(inputField.size() < MAX_NUMBER_AMOUNT) {
							inputField.add('C');
							setInputChar();
						}
					}
				});
		ui.createImageView(keyboard, 0, icons[3][0], icons[3][1], 0, 0, 1, Gravity.TOP | Gravity.LEFT, 0, result.outHeight, 0, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(inputField.size() < MAX_NUMBER_AMOUNT) {
							inputField.add('D');
							setInputChar();
						}
					}
				});
		ui.createImageView(keyboard, 0, icons[4][0], icons[4][1], 0, 0, 1, Gravity.TOP | Gravity.CENTER, 0, result.outHeight, 0, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(inputField.size() < MAX_NUMBER_AMOUNT) {
							inputField.add('E');
							setInputChar();
						}
					}
				});
		ui.createImageView(keyboard, 0, icons[5][0], icons[5][1], 0, 0, 1, Gravity.TOP | Gravity.RIGHT, 0, result.outHeight, 0, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(inputField.size() < MAX_NUMBER_AMOUNT) {
							inputField.add('F');
							setInputChar();
						}
					}
				});

		ui.createImageView(keyboard, 0, icons[6][0], icons[6][1], 0, 0, 1, Gravity.TOP | Gravity.LEFT, 0, result.outHeight * 2, 0, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(inputField.size() < MAX_NUMBER_AMOUNT) {
							inputField.add('1');
							setInputChar();
						}
					}
				});
		ui.createImageView(keyboard, 0, icons[7][0], icons[7][1], 0, 0, 1, Gravity.TOP | Gravity.CENTER, 0, result.outHeight * 2, 0, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(inputField.size() < MAX_NUMBER_AMOUNT) {
							inputField.add('2');
							setInputChar();
						}
					}
				});
		ui.createImageView(keyboard, 0, icons[8][0], icons[8][1], 0, 0, 1, Gravity.TOP | Gravity.RIGHT, 0, result.outHeight * 2, 0, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(inputField.size() < MAX_NUMBER_AMOUNT) {
							inputField.add('3');
							setInputChar();
						}
					}
				});

		ui.createImageView(keyboard, 0, icons[9][0], icons[9][1], 0, 0, 1, Gravity.TOP | Gravity.LEFT, 0, result.outHeight * 3, 0, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(inputField.size() < MAX_NUMBER_AMOUNT) {
							inputField.add('4');
							setInputChar();
						}
					}
				});
		ui.createImageView(keyboard, 0, icons[10][0], icons[10][1], 0, 0, 1, Gravity.TOP | Gravity.CENTER, 0, result.outHeight * 3, 0, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(inputField.size() < MAX_NUMBER_AMOUNT) {
							inputField.add('5');
							setInputChar();
						}
					}
				});
		ui.createImageView(keyboard, 0, icons[11][0], icons[11][1], 0, 0, 1, Gravity.TOP | Gravity.RIGHT, 0, result.outHeight * 3, 0, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(inputField.size() < MAX_NUMBER_AMOUNT) {
							inputField.add('6');
							setInputChar();
						}
					}
				});

		ui.createImageView(keyboard, 0, icons[12][0], icons[12][1], 0, 0, 1, Gravity.TOP | Gravity.LEFT, 0, result.outHeight * 4, 0, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(inputField.size() < MAX_NUMBER_AMOUNT) {
							inputField.add('7');
							setInputChar();
						}
					}
				});
		ui.createImageView(keyboard, 0, icons[13][0], icons[13][1], 0, 0, 1, Gravity.TOP | Gravity.CENTER, 0, result.outHeight * 4, 0, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(inputField.size() < MAX_NUMBER_AMOUNT) {
							inputField.add('8');
							setInputChar();
						}
					}
				});
		ui.createImageView(keyboard, 0, icons[14][0], icons[14][1], 0, 0, 1, Gravity.TOP | Gravity.RIGHT, 0, result.outHeight * 4, 0, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(inputField.size() < MAX_NUMBER_AMOUNT) {
							inputField.add('9');
							setInputChar();
						}
					}
				});

		ui.createImageView(keyboard, 0, icons[15][0], icons[15][1], 0, 0, 1, Gravity.TOP | Gravity.LEFT, 0, result.outHeight * 5, 0, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Backspace drops the last character and does nothing on empty input.
						if (inputField.size() > 0) {
							inputField.remove(inputField.size() - 1);
							setInputChar();
						}
					}
				});
		ui.createImageView(keyboard, 0, icons[16][0], icons[16][1], 0, 0, 1, Gravity.TOP | Gravity.CENTER, 0, result.outHeight * 5, 0, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (inputField.size() < MAX_NUMBER_AMOUNT) {
							inputField.add('0');
							setInputChar();
						}
					}
				});

		ui.createImageView(keyboard, 0, icons[17][0], icons[17][1], 0, 0, 1, Gravity.TOP | Gravity.RIGHT, 0, result.outHeight * 5, 0, 0
				, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty number or a missing sessionData makes the call key do nothing.
						if(sessionData != null && number.length() > 0) {
							if(isDebug) MyLogger.log("number: "+number+", initial_number: "+initial_number);
							// The comparison is between decimal text and the typed text. With
							// initial_number 12, typing "12" opens the error dialog, while "1C" is
							// dialed.
							if(!(initial_number+"").equals(number)) new call_number(String.format(callUrl, ip, port, sessionData.id, sessionData.sn_infos.get(0).sn, number));
							else {
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setMessage(String.format(context.getString(R.string.hex_number_error_str), ""+initial_number));
								builder.setCancelable(false);
								builder.setNeutralButton(R.string.close_str, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// Closing the dialog wipes the rejected entry, so the
										// strip and number go back to empty.
										inputField.clear();
										setInputChar();
									}
								});

								AlertDialog dialog = builder.create();
								// Throws a ClassCastException if context is not an
								// AppCompatActivity.
								showDialog((AppCompatActivity) context, dialog);
							}

						}
					}
				});
		MyLogger.log();
	}
	/**
	 * Nothing is shown when parentActivity is null.
	 */
	public static void showDialog(AppCompatActivity parentActivity, Dialog dialog) {
		if (parentActivity != null) {
			// The window is made non-focusable before show() so that showing the dialog does not
			// take focus from the activity and disturb its system UI state. The focusable flag is
			// cleared once the visibility has been copied.
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show(); // Show dialog
			dialog.getWindow().getDecorView().setSystemUiVisibility(parentActivity.getWindow().getDecorView().getSystemUiVisibility());// Set the immersive mode of the parent activity
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); // Clear flags to enable interaction with dialog
		}
	}

	/**
	 * Appends number's characters without clearing first, so callers clear inputField before
	 * calling this.
	 */
	public void setInputField() {
		if(number.length() > 0) {
			String str = String.valueOf(number);
			for (int i = 0; i < str.length(); i++) {
				inputField.add(str.charAt(i));
			}
		}
	}
	/**
	 * Redraws the strip from scratch on every change and rebuilds number from the same characters.
	 * numberFrame must already exist, which createPadUI or createUI ensures.
	 */
	public void setInputChar() {
		if(numberFrame.getChildCount() > 0) numberFrame.removeAllViews();
		number = "";
		if(inputField.size() > 0) {
			for(int i = 0; i < inputField.size(); i++) {
				String str = "0x"+String.valueOf(inputField.get(i));
				// Parses the character as base 16 to index CALL_NUMBER_ICON. For example, 'B'
				// gives 11, which selects the B image.
				int digit =  Integer.parseInt(""+String.valueOf(inputField.get(i)), 16);
				number += String.valueOf(inputField.get(i));
				MyLogger.log("number: " + number);
				MyLogger.log("digit: " + digit);
				// Every digit after the first gets a 15-pixel left margin.
				ui.createImageView(numberFrame, 0, CALL_NUMBER_ICON[digit], 0, 0, 0, 0, Gravity.CENTER, i == 0 ? 0 : 15, 0, 0, 0
						, null);
			}
		}
		// Re-centres the strip after its children change.
		ui.reSetUiPosition(numberFrame, 0, 0, Velbetor_UI.SetWhat.Gravity | Velbetor_UI.SetWhat.Right, Gravity.CENTER, 0, 0, 0, 0);
	}
	/**
	 * Leaves number empty, since setInputChar rebuilds it from the now empty list.
	 */
	public void resetInputField() {
		inputField.clear();
		setInputChar();
	}
	/**
	 * On pads, the digit strip is 257 pixels high and sits inside a radio_list_box frame centred
	 * in topLayout.
	 */
	void createPadUI() {
		FrameLayout frame = ui.createFrameLayout(topLayout, R.drawable.radio_list_box, 0, 0, Gravity.CENTER, 0, 0, 0, 0);
		numberFrame = ui.createLinearLayout(frame, 0, false, ViewGroup.LayoutParams.MATCH_PARENT, 257, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
		numberFrame.setGravity(Gravity.CENTER);
		createKeyboardUI(R.drawable.hex_kb_bg, KEYBOARD_ICON);
	}
	/**
	 * On phones, the digit strip itself carries the radio_list_box background and fills topLayout.
	 */
	void createUI() {
		numberFrame = ui.createLinearLayout(topLayout, R.drawable.radio_list_box, false, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
				, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
		numberFrame.setGravity(Gravity.CENTER);
		createKeyboardUI(R.drawable.hex_kb_bg, KEYBOARD_ICON);
	}

	/**
	 * Background request for one dial URL. callLoading does the fetch, and callBack then updates
	 * the display and sessionData using loading_result.
	 */
	private class call_number extends LoadingCheck {
		XmlParsing xp = null;
		XmlData xd = null;
		/**
		 * Milliseconds left to wait for the parser. Each 100 ms poll subtracts 100, so the wait
		 * ends after roughly 40 polls.
		 */
		int timeout = 4000;

		public call_number(String url) {
			super(context, url, true, true, true);
			xp = new XmlParsing();
		}

		@Override
		public void callStatus(int step_status) { }

		@Override
		public int callLoading() {
			// Returns 400 when the parser or URL is missing or the URL is empty.
			if(xp == null || feedUrl == null || (feedUrl != null && feedUrl.length() == 0)) return 400;

			xp.parse(feedUrl,"","",false,context);
			while(!xp.isDone()) {
				try{
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Returns 408 when the parser has not finished before the timeout runs out.
				if(timeout <= 0) return 408;
				else timeout-=100;
			}
			// XML data is kept only on a 200 reply, so callBack can treat a non-null xd together
			// with 200 as success.
			if(xp.getHttpResult() == 200) xd = xp.getXmlData();
			return xp.getHttpResult();
		}

		@Override
		public void callBack() {
			// These steps redraw the strip with the number just dialed, then empty inputField. The
			// display keeps showing that number, but the next key press starts a fresh entry.
			inputField.clear();
			setInputField();
			setInputChar();
			inputField.clear();
			if(loading_result == 200 && xd != null) {
				// If the reply lacks a number node, the current number is set to null and setData
				// is skipped.
				sessionData.sn_infos.get(0).curr_num.number = xd.nodeRoot.haveNodeChildNamed("number") ? xd.nodeRoot.getDataOfNodeByTag("number") : null;
				if(sessionData.sn_infos.get(0).curr_num.number != null){
					setData(sessionData);
				}
			}
		}
	}
}
