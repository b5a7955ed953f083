/*
 * Builds fixed-length hex command frames for a locker board, queues them on the SerialController
 * singleton and turns each reply into a CmdCallback result. init must run first: it takes the
 * board type and picks the text head and tail from PackageConfig.head, and the query and unlock
 * methods call head.equals, which throws NullPointerException while head is still null. Each frame
 * method formats head plus section, locker, command and data bytes, appends the LRC of those bytes
 * and the tail, and sends the string as a one-element Command. Board-gated methods check
 * mBoardType first and answer RESULT_FUNCTION_NOT_SUPPORT without sending anything.
 */
package com.drarivel.sdk.controller;

import android.util.Log;

import com.drarivel.sdk.controller.callback.CmdCallback;
import com.drarivel.sdk.controller.command.Command;
import com.drarivel.sdk.controller.data.PackageConfig;
import com.drarivel.sdk.controller.data.ResultCode;
import com.drarivel.sdk.controller.data.SerialCompat;
import com.drarivel.sdk.controller.utils.SerialDataUtils;

import java.util.Collections;

import org.json.JSONException;

public class MoternDeviceController {
    //485板子型号
    private InitDevice mInitDevice;
    /**
     * Copied from InitDevice in init and 0 until then; 0 matches no board, so every board-gated
     * method reports RESULT_FUNCTION_NOT_SUPPORT before init.
     */
    private int mBoardType;
    //tag
    private static final String TAG = "MoternDeviceController";

    //command
    private static final int CMD_QUERY_VERSION = 0x01;
    private static final int CMD_UNLOCK_LOCKER = 0x02;
    private static final int CMD_UNLOCK_SECTION = 0x03;
    private static final int CMD_QUERY_LOCKER = 0x04;
    private static final int CMD_QUERY_SECTION = 0x05;
    private static final int CMD_RELAY_OPT = 0x10;
    /**
     * These codes replace the 0x01 to 0x05 ones whenever the head is 55; each pair differs by
     * exactly 0x10.
     */
    private static final int FOOD_QUERY_VERSION = 0x11;
    private static final int FOOD_UNLOCK_LOCKER = 0x12;
    private static final int FOOD_UNLOCK_SECTION = 0x13;
    private static final int FOOD_QUERY_LOCKER = 0x14;
    private static final int FOOD_QUERY_SECTION = 0x15;
    //恒温饭柜
    private static final int FOOD_HOT_LOCKER = 0x22;
    private static final int FOOD_HOT_SECTION = 0x23;
    private static final int FOOD_DEGAS_LOCKER = 0x26;//单门除蚊
    private static final int FOOD_DEGAS_SECTION = 0x27;//整柜除蚊
    //包头包尾
    private static String head, tail;
    private LightManager mLightManager = new LightManager();


    private static final MoternDeviceController instance = new MoternDeviceController();

    public static MoternDeviceController getInstance() {
        return instance;
    }

    /**
     * This is the only place head and tail are set: ADDR_REQ_HEAD_55 gives 55/EF and any other
     * head byte gives AA/DF. Calling it again switches the board type and text frame, but
     * SerialController keeps the port settings it read when it was first created.
     */
    public void init(InitDevice initDevice) {
        mInitDevice = initDevice;
        mBoardType = mInitDevice.getBoardType();
        if (PackageConfig.head == SerialCompat.ADDR_REQ_HEAD_55) {
            head = "55";
            tail = "EF";
        } else {
            head = "AA";
            tail = "DF";
        }
    }

    /**
     * 查询版本
     *
     * @param section
     * @param callback
     */
    public void queryVersion(int section, CmdCallback callback) {
        int cmd;
        if (head.equals("55")) {
            cmd = FOOD_QUERY_VERSION;
        } else {
            cmd = CMD_QUERY_VERSION;
        }
        // With head AA, section 3 and cmd 0x01 this gives AA030001 followed by sixteen zeros,
        // which is 24 hex digits or 12 bytes, and the LRC is taken over those 12 bytes. %02x only
        // pads, so section, locker and cmd must each stay within 0 to 255 or the fields shift.
        String content = String.format(head + "%02x%02x%02x0000000000000000", section, 0, cmd);
        byte bres = Command.generateLRC(SerialDataUtils.HexToByteArr(content));
        String res = content + SerialDataUtils.Byte2Hex(bres) + tail;
        Command command = new Command(Collections.singletonList(res), new Command.Callback() {
            @Override
            public void handleResult(int code, byte[][] bys) {
                String msg = "";
                try {
                    // bys[0] is only filled once an accepted reply arrives; if the conversion
                    // throws, the error is logged, msg stays empty and the code still reaches the
                    // caller.
                    msg = SerialDataUtils.ByteArrToHex(bys[0]);
                } catch (Exception e) {
                    Log.d(TAG, "queryVersion: " + e);
                }
                callback.onMessage(code, msg);
            }
        });
        // send only queues the frame; the callback runs later on SerialController's writeSerial
        // thread, not on the calling thread.
        SerialController.getInstance().send(command);
    }

    /**
     * @param section  柜子地址
     * @param locker   锁ID
     * @param callback 开锁回调
     *
     */
    public void unlockLocker(int section, int locker, CmdCallback callback) {
        int cmd;//包头0x55时指令 18，否则 2
        if (head.equals("55")) {
            cmd = FOOD_UNLOCK_LOCKER;
        } else {
            cmd = CMD_UNLOCK_LOCKER;
        }
        String content = String.format(head + "%02x%02x%02x0000000000000000", section, locker, cmd);
        byte bres = Command.generateLRC(SerialDataUtils.HexToByteArr(content));
        String res = content + SerialDataUtils.Byte2Hex(bres) + tail;
        Command command = new Command(Collections.singletonList(res), new Command.Callback() {
            @Override
            public void handleResult(int code, byte[][] bys) {
                // Only the code is passed on. SerialController already turns a valid reply whose
                // BIT_DATA1 byte is 0 for command 0x02 or 0x12 into RESULT_SERIAL_LOCKER_ERROR.
                callback.onMessage(code);
            }
        });
        SerialController.getInstance().send(command);
    }

    /**
     * 脸谱相关补光开关
     *
     * @param mode     具体参数参考LightManager
     * @param callback 回调
     */
    public void setFaceLight(int mode, final CmdCallback callback) {
        //当主板类型为zh_v01的时候可用
        if (mBoardType == InitDevice.getZh_v01()) {
            // A missing or read-only control node is only logged by LightManager, so this reports 0.
            mLightManager.setLedMode(mode);
            callback.onMessage(ResultCode.RESULT_OK);
        } else {
            callback.onMessage(ResultCode.RESULT_FUNCTION_NOT_SUPPORT);
        }
    }

    /**
     * 查询锁状态
     *
     * @param section
     * @param locker
     * @param callback
     */
    public void queryLocker(int section, int locker, CmdCallback callback) {
        int cmd;//0x04 或 0x14
        if (head.equals("55")) {
            cmd = FOOD_QUERY_LOCKER;
        } else {
            cmd = CMD_QUERY_LOCKER;
        }
        String content = String.format(head + "%02x%02x%02x0000000000000000", section, locker, cmd);
        byte bres = Command.generateLRC(SerialDataUtils.HexToByteArr(content));
        String res = content + SerialDataUtils.Byte2Hex(bres) + tail;
        Command command = new Command(Collections.singletonList(res), new Command.Callback() {
            @Override
            public void handleResult(int code, byte[][] bys) {
                // The reply is read only when the code is OK, so a timeout, error code or missing
                // reply is reported as locked alongside the non-OK code.
                String msg = "locked";//0 locked，其它 unlocked
                try {
                    byte[] buf = bys[0];
                    if (code == ResultCode.RESULT_OK) {
                        msg = buf[SerialCompat.BIT_DATA1] == 0 ? "locked" : "unlocked";
                    }
                } catch (Exception e) {
                    Log.d(TAG, "handleResult: " + e);
                }
                callback.onMessage(code, msg);
            }
        });
        SerialController.getInstance().send(command);
    }

    /**
     * 查询柜子
     *
     * @param section
     * @param callback
     */
    public void querySection(int section, CmdCallback callback) {
        int cmd;//05 或 21
        if (head.equals("55")) {
            cmd = FOOD_QUERY_SECTION;
        } else {
            cmd = CMD_QUERY_SECTION;
        }
        String content = String.format(head + "%02x%02x%02x0000000000000000", section, 0, cmd);
        byte bres = Command.generateLRC(SerialDataUtils.HexToByteArr(content));
        String res = content + SerialDataUtils.Byte2Hex(bres) + tail;
        Command command = new Command(Collections.singletonList(res), new Command.Callback() {
            @Override
            public void handleResult(int code, byte[][] bys) {
                String msg = "";
                try {
                    if (code == ResultCode.RESULT_OK) {
                        byte[] buf = bys[0];
                        // Only an OK reply is converted, and on any other code msg stays empty. A
                        // JSONException from the conversion is printed and also leaves msg empty.
                        msg = SerialDataUtils.hexStr2Arr(buf);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onMessage(code, msg);
            }
        });
        SerialController.getInstance().send(command);
    }

    /**
     * @param section  柜子地址
     * @param callback 开锁回调
     */
    public void unlockSection(int section, CmdCallback callback) {
        int cmd;//包头0x55时指令 19，否则 3
        if (head.equals("55")) {
            cmd = FOOD_UNLOCK_SECTION;
        } else {
            cmd = CMD_UNLOCK_SECTION;
        }
        // The locker byte is fixed at 1 here, unlike the 0 used by the section query. Command 3 or
        // 0x13 is not covered by the locker-error rule, so the reply's data byte does not change
        // the code.
        String content = String.format(head + "%02x%02x%02x0000000000000000", section, 1, cmd);
        byte bres = Command.generateLRC(SerialDataUtils.HexToByteArr(content));
        String res = content + SerialDataUtils.Byte2Hex(bres) + tail;
        Command command = new Command(Collections.singletonList(res), new Command.Callback() {
            @Override
            public void handleResult(int code, byte[][] bys) {
                String msg = "";
                try {
                    msg = SerialDataUtils.ByteArrToHex(bys[0]);
                } catch (Exception e) {
                    Log.d(TAG, "queryVersion: " + e);
                }
                callback.onMessage(code, msg);
            }
        });
        SerialController.getInstance().send(command);
    }

    /**
     * @param section  柜子编号
     * @param locker   锁编号
     * @param opt
     * @param callback
     */
    public void relayOpt(int section, int locker, int opt, CmdCallback callback) {
        // Only board xt_v01 takes relay frames; for any other board nothing is queued.
        if (mBoardType != InitDevice.getXt_v01()) {
            callback.onMessage(ResultCode.RESULT_FUNCTION_NOT_SUPPORT);
            return;
        }
        // Field order is section, locker, a literal 10, CMD_RELAY_OPT and opt, then six zero
        // bytes. With head AA, section 1, locker 2 and opt 1 the content is
        // AA0102101001000000000000, which is 24 hex digits like the other frames.
        String content = String.format(head + "%02x%02x10%02x%02x000000000000", section, locker, CMD_RELAY_OPT, opt);
        byte bres = Command.generateLRC(SerialDataUtils.HexToByteArr(content));
        String res = content + SerialDataUtils.Byte2Hex(bres) + tail;
        Command command = new Command(Collections.singletonList(res), new Command.Callback() {
            @Override
            public void handleResult(int code, byte[][] bys) {
                callback.onMessage(code);
            }
        });
        SerialController.getInstance().send(command);
    }

    /**
     * 恒温柜，单门工作模式设置
     *
     * @param section
     * @param locker
     * @param opt
     * @param callback
     */
    public void hotLocker(int section, int locker, int opt, CmdCallback callback) {
        // Hot and degas commands are limited to xt_v02, whose InitDevice settings give the 55
        // head. Their codes 0x22 to 0x27 are sent without the head-based switch.
        if (mBoardType != InitDevice.getXt_v02()) {
            callback.onMessage(ResultCode.RESULT_FUNCTION_NOT_SUPPORT);
            return;
        }
        // opt fills the byte after the command code and seven zero bytes follow, which keeps the
        // 12-byte content length before the LRC and tail.
        String content = String.format(head + "%02x%02x%02x%02x00000000000000", section, locker, FOOD_HOT_LOCKER, opt);
        byte bres = Command.generateLRC(SerialDataUtils.HexToByteArr(content));
        String res = content + SerialDataUtils.Byte2Hex(bres) + tail;
        Command command = new Command(Collections.singletonList(res), new Command.Callback() {
            @Override
            public void handleResult(int code, byte[][] bys) {
                callback.onMessage(code);
            }
        });
        SerialController.getInstance().send(command);
    }

    /**
     * 恒温柜，整柜工作模式设置
     *
     * @param section
     * @param opt
     * @param callback
     */
    public void hotSection(int section, int opt, CmdCallback callback) {
        if (mBoardType != InitDevice.getXt_v02()) {
            callback.onMessage(ResultCode.RESULT_FUNCTION_NOT_SUPPORT);
            return;
        }
        // Whole-section variant: the locker byte is 0 and the command is 0x23, with the same
        // layout as hotLocker.
        String content = String.format(head + "%02x%02x%02x%02x00000000000000", section, 0, FOOD_HOT_SECTION, opt);
        byte bres = Command.generateLRC(SerialDataUtils.HexToByteArr(content));
        String res = content + SerialDataUtils.Byte2Hex(bres) + tail;
        Command command = new Command(Collections.singletonList(res), new Command.Callback() {
            @Override
            public void handleResult(int code, byte[][] bys) {
                callback.onMessage(code);
            }
        });
        SerialController.getInstance().send(command);
    }

    /**
     * 除蚊柜，单门工作模式设置
     *
     * @param section
     * @param locker
     * @param opt
     * @param callback
     */
    public void degasLocker(int section, int locker, int opt, CmdCallback callback) {
        if (mBoardType != InitDevice.getXt_v02()) {
            callback.onMessage(ResultCode.RESULT_FUNCTION_NOT_SUPPORT);
            return;
        }
        // Same layout as hotLocker, with command 0x26.
        String content = String.format(head + "%02x%02x%02x%02x00000000000000", section, locker, FOOD_DEGAS_LOCKER, opt);
        byte bres = Command.generateLRC(SerialDataUtils.HexToByteArr(content));
        String res = content + SerialDataUtils.Byte2Hex(bres) + tail;
        Command command = new Command(Collections.singletonList(res), new Command.Callback() {
            @Override
            public void handleResult(int code, byte[][] bys) {
                callback.onMessage(code);
            }
        });
        SerialController.getInstance().send(command);
    }

    /**
     * 除蚊柜，整柜工作模式设置
     *
     * @param section
     * @param opt      设置模式
     * @param callback
     */
    public void setFoodDegasSection(int section, int opt, CmdCallback callback) {
        if (mBoardType != InitDevice.getXt_v02()) {
            callback.onMessage(ResultCode.RESULT_FUNCTION_NOT_SUPPORT);
            return;
        }
        // Same layout as hotSection, with command 0x27.
        String content = String.format(head + "%02x%02x%02x%02x00000000000000", section, 0, FOOD_DEGAS_SECTION, opt);
        byte bres = Command.generateLRC(SerialDataUtils.HexToByteArr(content));
        String res = content + SerialDataUtils.Byte2Hex(bres) + tail;
        Command command = new Command(Collections.singletonList(res), new Command.Callback() {
            @Override
            public void handleResult(int code, byte[][] bys) {
                callback.onMessage(code);
            }
        });
        SerialController.getInstance().send(command);
    }

    /**
     * 自定义指令，收到命令，原样发送
     *
     * @param command
     * @param callback
     */
    public void optCommand(String command, CmdCallback callback) {
        // The string is wrapped unchanged, with no head, LRC or tail added, so the caller supplies
        // the complete frame. SerialController still checks the reply's LRC and applies the
        // locker-error rule when the frame's BIT_CMD byte is 0x02 or 0x12.
        Command cmd = new Command(Collections.singletonList(command), new Command.Callback() {
            @Override
            public void handleResult(int code, byte[][] bys) {
                String msg = "";
                try {
                    msg = SerialDataUtils.ByteArrToHex(bys[0]);
                } catch (Exception e) {
                    Log.d(TAG, "queryVersion: " + e);
                }
                callback.onMessage(code, msg);
            }
        });
        SerialController.getInstance().send(cmd);
    }
}
