package com.melverio.game.word.application.client.request;

import com.melverio.game.word.net.request.IRequest;
import com.melverio.game.word.test.UserDataManager;

import org.apache.mina.core.buffer.IoBuffer;

public class LoginRequest implements IRequest {

    @Override
    public int length() {
        return 8;
    }

    /**
     * Login data from UserDataManager goes first, and the fixed byte table follows in the same
     * buffer.
     */
    @Override
    public void write(IoBuffer buffer) {
        buffer.put(UserDataManager.getInstance().getLoginData());
        byte[] loginData = {0, 30, 0, (byte) 201, 0, 0x1a, 0x7b, 0x22,
                0x43, 0x55, 0x52, 0x52, 0x45, 0x4e, 0x54, 0x5f, 0x56, 0x45,
                0x52, 0x53, 0x49, 0x4f, 0x4e, 0x22, 0x3a, 0x22, 0x31, 0x2e,
                0x33, 0x31, 0x22, 0x7d};
        buffer.put(loginData);
        // Flipped so the encoder sends both parts from position 0.
        buffer.flip();
    }

    @Override
    public String toString() {
        return "LoginRequest []";
    }

}
