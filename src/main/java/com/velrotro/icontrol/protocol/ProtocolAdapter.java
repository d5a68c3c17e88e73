/*
 * Plugs the app's wire format into the console library. Outgoing frames get a one-byte additive
 * checksum and incoming frames are checked against it. parseMessage turns a checked frame into an
 * action string, in some cases with a Boolean result. Bytes 2 and 3 of a frame choose the case;
 * the device-info case also writes slot types and positions into MyApplication.activeDevice and
 * saves it through DeviceDatabase. Encryption is a pass-through, and each received buffer is
 * treated as one message.
 */
package com.velrotro.icontrol.protocol;

import android.util.Log;

import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.model.DeviceInfo;
import com.velrotro.icontrol.database.DeviceDatabase;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.center.ConsoleCenter;
import com.velrotro.library.console.util.ConsoleLogger;
import com.velrotro.library.console.util.HexUtil;

import java.util.ArrayList;

/**
 * 整个APP的通讯协议适配
 */
public final class ProtocolAdapter implements
        com.velrotro.library.console.ProtocolAdapter {
    
    private ConsoleCenter console;

    private String pendingData;

    public ProtocolAdapter(MyApplication app) {
        console = app.getConsole();
    }
    
    /**
     * Joins the hex forms of both bytes in order; this is the form stored as a slot position.
     */
    private static String toHexPair(byte b1, byte b2) {
        StringBuffer strBuff = new StringBuffer();
        strBuff.append(HexUtil.byteToHex(b1)).append(HexUtil.byteToHex(b2));
        return strBuff.toString();
    }
    
    /**
     * Classifies a two-byte slot field read as unsigned values. A first byte of 0 to 15 gives 2;
     * otherwise a second byte of 0xFF gives 1; anything else gives -1. Example: 0x0A,0x33 gives 2;
     * 0x20,0xFF gives 1; 0x20,0x10 gives -1.
     */
    private static int getPositionType(byte b1, byte b2) {
        
        long result1 = b1 & 0x0FF;
        long result2 = b2 & 0x0FF;
        
        if (result1 <= 15) {
            return 2;
        } else if (result2 == 0xFF) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public XReceiveMessage parseMessage(XReceiveMessage msg) {

        byte[] srcdata = msg.getSourceData();
        
        // Prints each received byte as a signed decimal, one line per byte.
        for (int i = 0; i < srcdata.length; i++) {
            System.out.println( i + "=" + srcdata[i] );
        }

        boolean ispass = msg.isPassCheckSum();

        Log.i("ShowLog", "is pass: " + ispass);

        // Frames that fail the checksum are returned without being parsed.
        if (ispass) {
            try {
                // Indices 2 and 3 must exist; shorter frames pass through unparsed.
                if (srcdata.length > 3) {
                    String head1 = HexUtil.byteToHex(srcdata[2]);
                    String head2 = HexUtil.byteToHex(srcdata[3]);
                    // 控制设备状态
                    if ("01".equals(head1) && head2.equalsIgnoreCase("aa")) {
                        byte[] bs = msg.getSourceData();
                        // Byte 1 equal to 8 means Ready. Otherwise, the byte before the checksum
                        // equal to 0xFF means Reach, and anything else means Cancle.
                        long result1 = bs[1] & 0x0FF;
                        
                        Log.i("DeviceInfo", ConsoleLogger.formatBytes(bs));
                        
                        long result2 = bs[bs.length - 2] & 0x0FF;
                        String action = "";
                        if (result1 == 8) {
                            action = "com.velrotro.icontrol.Control_Device_Status_Ready";
                        } else if (result2 == 0xFF) {
                            action = "com.velrotro.icontrol.Control_Device_Status_Reach";

                        } else {
                            action = "com.velrotro.icontrol.Control_Device_Status_Cancle";
                        }

                        msg.setAction(action);
                    } else if ("01".equals(head1) && head2.equalsIgnoreCase("dd")) {
                        byte[] bs = msg.getSourceData();
                        
                        ConsoleLogger.formatBytes(bs);
                        
                        // Here a byte before the checksum that is anything but 0xFF counts as
                        // success, and that Boolean goes into obj.
                        long result = bs[bs.length - 2] & 0x0FF;
                        boolean isSuccess = result != 0xFF;
                        String action = (isSuccess ? "com.velrotro.icontrol.Device_Edit_Name_Success" : "com.velrotro.icontrol.Device_Edit_Name_Fail") ;
                        msg.setAction(action);
                        msg.setObj(isSuccess);
                    } else if ("01".equals(head1)) {// 读取蓝牙模块 设备信息
                        
                        // Reached for head 01 with any byte 3 other than aa or dd, because those
                        // two are tested first.
                        Log.i("dataReceive", "ICProtocolAdapter  doAnalyseReceiveData");
                                                
                        byte[] bs = msg.getSourceData();
                        
                        ConsoleLogger.formatBytes(bs);
                        
                        // The action is set before bytes 3 to 6 are read. A frame shorter than 7
                        // bytes, or a null activeDevice, therefore still carries this action after
                        // the catch below prints the exception.
                        msg.setAction("com.velrotro.icontrol.read_device_info");
                        
                        int aType = 0;
                        int bType = 0;
                        
                        aType = getPositionType(bs[3], bs[4]);
                        bType = getPositionType(bs[5], bs[6]);
                        
                        DeviceInfo deviceInfo = MyApplication.activeDevice;
                        deviceInfo.setaType(aType);
                        deviceInfo.setbType(bType);
                        
                        // Positions are stored only for type 2; for other types the earlier
                        // position strings stay as they were.
                        if (aType == 2) {
                            deviceInfo.setAPosition(toHexPair(bs[3], bs[4]));
                        }
                        
                        if (bType == 2) {
                            deviceInfo.setBPosition(toHexPair(bs[5], bs[6]));
                        }
                        
                        // Saves the shared activeDevice object itself, so the new types are also
                        // seen by any other code holding that object.
                        DeviceDatabase.getInstance().updateDevice(deviceInfo);
                        
                    } else if ("02".equals(head1)) { // 02 确认修改设备名称密码
                        byte[] bs = msg.getSourceData();
                        
                        ConsoleLogger.formatBytes(bs);
                        
                        // Same 0xFF test as the dd case, but here anything other than 0xFF is the
                        // error, and obj carries isError.
                        long result = bs[bs.length - 2] & 0x0FF;
                        boolean isError = result != 0xFF;
                        String action = (isError ? "com.velrotro.icontrol.Device_Edit_Name_Check_Error" : "com.velrotro.icontrol.Device_Edit_Name_Check_Pass") ;
                        msg.setAction(action);
                        msg.setObj(isError);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * encrypt and decrypt both return the given array unchanged.
     */
    @Override
    public byte[] encrypt(byte[] data) {
        return data;
    }

    @Override
    public byte[] decrypt(byte[] data) {
        return data;
    }

    /**
     * Adds bytes from index 2 up to the second-to-last in a byte, so the total wraps modulo 256,
     * then compares it with the last byte; the first two bytes are left out. Example: ff 04 01 02
     * 03 sums 01+02 to 03 and passes. Frames of three bytes or fewer fail.
     */
    @Override
    public boolean verifyCheckSum(byte[] receivedData) {

        try {
            if (receivedData.length > 3) {

                // 最后一个字节是校验和
                byte check = receivedData[receivedData.length - 1];

                // 从第3个字节到倒数第二位字节是有效数据，用于计算校验码
                byte sum = 0;
                for (int i = 2; i < receivedData.length - 1; i++) {

                    sum += receivedData[i];
                }

                // 校验数据并捕获可能出现的异常
                return check == sum;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Counterpart of verifyCheckSum: copies the first two bytes without summing them, adds the
     * rest modulo 256 and appends the sum. Example: ff 03 81 cc gives 0x81+0xcc = 0x14D, kept as
     * 0x4D, so the frame becomes ff 03 81 cc 4d. The input needs at least two bytes.
     */
    @Override
    public byte[] addCheckSum(byte[] data) {

        byte check = 0;

        byte[] newData = new byte[data.length + 1];

        newData[0] = data[0];
        newData[1] = data[1];

        // 校验码

        for (int i = 2; i < data.length; i++) {
            newData[i] = data[i];
            check += data[i];
        }

        newData[newData.length - 1] = check;

        return newData;
    }

    /**
     * No framing is done: the whole buffer is returned as one message, so two frames arriving in
     * one buffer are parsed as one.
     */
    @Override
    public ArrayList splitMessages(byte[] bytes) {
        ArrayList packets = new ArrayList();
        packets.add(bytes);
        return packets;
    }

    public void clearPending() {
        pendingData = null;
    }
}
