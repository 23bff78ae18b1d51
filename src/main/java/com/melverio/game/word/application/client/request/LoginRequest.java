/*
 * Writes the first frame RobotThread sends on each connection: the login bytes held by
 * UserDataManager, followed by a fixed 32-byte block, then flips the buffer. It implements
 * IRequest directly rather than extending BaseRequest, so it carries no json.
 */
package com.melverio.game.word.application.client.request;

import com.melverio.game.word.main.UserDataManager;
import com.melverio.game.word.net.request.IRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class LoginRequest implements IRequest {

	public int length() {
		return 8;
	}

	public void write(IoBuffer buffer) {
		buffer.put(UserDataManager.getInstance().getLoginData());
		// header followed by {"CURRENT_VERSION":"1.31"}
		byte[] version = new byte[32];
		version[1] = 0x1e;
		version[3] = (byte) 0xc9;
		version[5] = 0x1a;
		version[6] = 0x7b;
		version[7] = 0x22;
		version[8] = 0x43;version[9] = 0x55;version[10] = 0x52;version[11] = 0x52;version[12] = 0x45;version[13] = 0x4e;version[14] = 0x54;version[15] = 0x5f;
		version[16] = 0x56;version[17] = 0x45;version[18] = 0x52;version[19] = 0x53;version[20] = 0x49;version[21] = 0x4f;version[22] = 0x4e;version[23] = 0x22;version[24] = 0x3a;
		version[25] = 0x22;
		
		// version
		version[26] = (byte)'1';
		version[27] = (byte)'.';
		version[28] = (byte)'3';
		version[29] = (byte)'1';
		
		
		version[30] = 0x22;
		version[31] = 0x7d;
		
		buffer.put(version);
		// Flip sets the limit to the bytes written and the position to zero, so the frame can be
		// read from its start.
		buffer.flip();
	}
	
	public String toString(){
		// The login bytes never reach the log, since this text is fixed.
		return "LoginRequest []";
	}

}
