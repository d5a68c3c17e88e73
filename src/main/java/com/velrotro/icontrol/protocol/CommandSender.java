/*
 * Builds hex-string commands for the device and passes them to the console for sending. Each
 * public builder adds its own opcode prefix and ends in sendCommand. sendCommand puts "ff" in
 * front, asks for a checksum, and sends only while the Bluetooth link is up, otherwise telling the
 * listener. The constructor also registers this class's ProtocolAdapter with XDataMessage.
 */
package com.velrotro.icontrol.protocol;

import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.library.console.bean.XDataMessage;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.center.ConsoleCenter;
import com.velrotro.library.console.util.HexUtil;

public final class CommandSender {
   
    private ConsoleCenter console;

    private ProtocolAdapter adapter;

    private MyApplication app;
    
    private CommandListener listener;

    public CommandSender(MyApplication app) {
        this.console = app.getConsole();
        this.adapter = new ProtocolAdapter(app);
        XDataMessage.setProtocolAdapter(adapter);
        this.app = app;
    }
    
    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    /**
     * Reads type followed by strBinary as one binary number and sends it as hex after "0581aaf5",
     * padded to at least two digits. Example: type "1" and strBinary "0000010" give 130, hex "82",
     * command "0581aaf582". A non-binary string makes Integer.valueOf throw.
     */
    public void sendControl(String strBinary, String type) {
        StringBuffer hexBuffer = new StringBuffer();

        String binAddress = type + strBinary;

        int value = Integer.valueOf(binAddress, 2);

        String strHex = Integer.toHexString(value);

        hexBuffer.append("0581aaf5");
        if (strHex.length() == 1) {
            hexBuffer.append("0");
        }
        hexBuffer.append(strHex);

        sendCommand(hexBuffer.toString());
    }

    /**
     * @param str 输入的蓝牙名称
     * @return 是否不超过10个字符
     */
    public boolean renameDevice(String str) {

        boolean result = true;

        // The ten-character limit applies before the "iCtrl_" prefix is added; an over-long name
        // is still encoded but never sent.
        if (str.length() > 10) {
            result = false;
        }

        StringBuffer hexBuffer = new StringBuffer();

        str = "iCtrl_" + str;

        hexBuffer.append("1282");

        // getBytes uses the platform default charset, so non-ASCII characters may add more than
        // one byte each.
        byte[] bytes = str.getBytes();

        for (int i = 0; i < bytes.length; i++) {
            String strHex = HexUtil.byteToHex(bytes[i]);
            hexBuffer.append(strHex);
        }

        if (result) {
            sendCommand(hexBuffer.toString());
        }

        return result;
    }

    /**
     * uIndex and value are appended unchanged, so callers must pass them already as hex digits.
     */
    public void sendPosition(String uIndex, String value) {

        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("0881aafa");
        strBuffer.append(uIndex);
        strBuffer.append(value);

        sendCommand(strBuffer.toString());

    }

    public void sendCommand(String cmd) {

        StringBuffer strCMD = new StringBuffer();
        strCMD.append("ff");
        strCMD.append(cmd);

        XSendMessage sendInfo = new XSendMessage();
        sendInfo.setCheckSum(true);
        sendInfo.setSendPassAnalysis(true);
        sendInfo.setSendData(strCMD.toString());
        
        // When disconnected the command is dropped and only the listener hears of it; a null
        // console drops it with no notice.
        if(app.getBluetoothManager().isConnected()) {
        	if(console != null) {
        		console.send(sendInfo);
        	}
        } else {
        	if(listener != null) {
        		listener.onDisconnected();
        	}
        }
    }

    public void requestStatus() {
        sendCommand("0381cc");

    }

    public void reset() {
        adapter.clearPending();
    }
}
