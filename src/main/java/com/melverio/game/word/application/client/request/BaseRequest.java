/*
 * Builds a request whose body is a JSON object holding an "op" code plus any added fields, sent as
 * a UTF-8 string inside the frame that AbstractRequest lays out. Subclasses add fields to the
 * shared json object in their constructors.
 */
package com.melverio.game.word.application.client.request;

import com.melverio.game.word.application.client.util.Utils;
import com.melverio.game.word.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;
import org.json.JSONObject;

public class BaseRequest extends AbstractRequest {

    protected JSONObject json = new JSONObject();

    public BaseRequest() {
    }

    public BaseRequest(int op) {
        json.put("op", op);

    }

    @Override
    public int type() {
        // The op is read back from the JSON. The no-argument constructor never sets "op", so
        // getInt throws for such a request.
        return json.getInt("op");
    }

    public void put(String key, int value) {
        json.put(key, value);
    }

    @Override
    public int dataLength() {
        return 24;
    }

    @Override
    public void writeData(IoBuffer buffer) {
        Utils.writeUTF8String(buffer, json.toString());
    }

    @Override
    public String toString() {
        return "BaseRequest [" + json.toString() + "]";
    }

}
