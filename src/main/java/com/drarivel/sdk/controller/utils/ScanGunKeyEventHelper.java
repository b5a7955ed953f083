/*
 * Rebuilds a barcode from the key events a keyboard-style scanner emits. Each key-down is mapped
 * to a character and appended to a shared buffer. Enter delivers the buffer at once through the
 * Handler; otherwise delivery fires after a second with no keys. Delivery hands the text to the
 * listener and clears the buffer. The no-argument Handler binds to the constructing thread's
 * Looper, so the helper must be built on a thread that has one.
 */
package com.drarivel.sdk.controller.utils;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.view.KeyEvent;

import com.drarivel.sdk.controller.callback.OnScanListen;

public class ScanGunKeyEventHelper {

 private static final String TAG = ScanGunKeyEventHelper.class.getSimpleName();
 private static final long MESSAGE_DELAY = 1000;

 private final Handler mHandler;
 private final BluetoothAdapter mBluetoothAdapter;
 private OnScanListen mOnScanSuccessListener;
 private String mDeviceName;
 private StringBuffer mStringBufferResult;
 /**
  * True while a Shift key is held; it picks upper case for letters and the shifted form of some
  * symbols.
  */
 private boolean mCaps;

 public ScanGunKeyEventHelper(OnScanListen onScanSuccessListener) {
  mOnScanSuccessListener = onScanSuccessListener;
  mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
  mStringBufferResult = new StringBuffer();
  mHandler = new Handler();
 }

 private final Runnable mScanningFinishedRunnable = new Runnable() {
  @Override
  public void run() {
   performScanSuccess();
  }
 };

 private void performScanSuccess() {
  String barcode = mStringBufferResult.toString();

  if (mOnScanSuccessListener != null) {
   mOnScanSuccessListener.onScanSuccess(barcode);
  }

  mStringBufferResult.setLength(0);
 }

 public void analysisKeyEvent(KeyEvent event) {
  int keyCode = event.getKeyCode();
  checkLetterStatus(event);
  if (event.getAction() == KeyEvent.ACTION_DOWN) {
   char aChar = getInputCode(event);
   // Keys with no mapping, Enter and Shift among them, return 0 and add nothing.
   if (aChar != 0) {
    mStringBufferResult.append(aChar);
   }
   if (keyCode == KeyEvent.KEYCODE_ENTER) {
    // Removing first stops a pending delayed run from firing later and delivering an empty string.
    mHandler.removeCallbacks(mScanningFinishedRunnable);
    mHandler.post(mScanningFinishedRunnable);
   } else {
    // 无回车时，停止输入一段时间后视为扫描结束
    mHandler.removeCallbacks(mScanningFinishedRunnable);
    // Each key restarts the 1000 ms timer, so text is delivered once typing pauses for that long.
    mHandler.postDelayed(mScanningFinishedRunnable, MESSAGE_DELAY);
   }
  }
 }

 /**
  * 字母大小写状态判断
  */
 private void checkLetterStatus(KeyEvent event) {
  int keyCode = event.getKeyCode();
  if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
   if (event.getAction() == KeyEvent.ACTION_DOWN) {
    mCaps = true;
   } else {
    // Any other Shift action, such as ACTION_UP, clears it; keys other than Shift leave it
    // unchanged.
    mCaps = false;
   }
  }
 }

 /**
  * 将KeyCode转换成字符
  *
  * @param event event
  * @return char
  */
 private char getInputCode(KeyEvent event) {
  char aChar;
  // 获取的keyCode是Android系统中定义的值
  int keyCode = event.getKeyCode();
  if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {//字母
   // KEYCODE_A is 29, so KEYCODE_C (31) gives 'a' + 31 - 29 = 'c', or 'C' with Shift held.
   aChar = (char) (((mCaps ? 'A' : 'a') + keyCode) - KeyEvent.KEYCODE_A);
  } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) { //数字
   aChar = (char) (('0' + keyCode) - KeyEvent.KEYCODE_0);
  } else { //其他符号
   switch (keyCode) {
    case KeyEvent.KEYCODE_LEFT_BRACKET:
     aChar = mCaps ? '{' : '[';
     break;
    case KeyEvent.KEYCODE_RIGHT_BRACKET:
     aChar = mCaps ? '}' : ']';
     break;
    case KeyEvent.KEYCODE_SEMICOLON:
     aChar = mCaps ? ':' : ';';
     break;
    case KeyEvent.KEYCODE_COMMA:
     // Comma, period and slash ignore Shift here.
     aChar = ',';
     break;
    case KeyEvent.KEYCODE_PERIOD:
     aChar = '.';
     break;
    case KeyEvent.KEYCODE_MINUS:
     aChar = mCaps ? '_' : '-';
     break;
    case KeyEvent.KEYCODE_BACKSLASH:
     aChar = mCaps ? '|' : '\\';
     break;
    case KeyEvent.KEYCODE_SLASH:
     aChar = '/';
     break;
    default:
     aChar = 0;
     break;
   }
  }
  return aChar;
 }

 public void onDestroy() {
  // Cancelling the pending run and dropping the listener stops any delivery after teardown; the
  // buffer keeps its text.
  mHandler.removeCallbacks(mScanningFinishedRunnable);
  mOnScanSuccessListener = null;
 }
}
