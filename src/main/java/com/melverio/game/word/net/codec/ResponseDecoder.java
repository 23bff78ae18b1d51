package com.melverio.game.word.net.codec;

import com.melverio.game.word.net.handler.IResponseHandler;
import com.melverio.game.word.net.handler.IResponseHandlerFactory;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * Reads the server's frames, laid out as AbstractRequest writes them: length, op and body length
 * as big-endian shorts, then the body. Each frame becomes the handler of its op.
 */
public class ResponseDecoder extends CumulativeProtocolDecoder {

	private final IResponseHandlerFactory handlerFactory;

	public ResponseDecoder(IResponseHandlerFactory handlerFactory) {
		this.handlerFactory = handlerFactory;
	}

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		// The length counts the bytes after itself; until they have all come, wait for more.
		if (!in.prefixedDataAvailable(2)) {
			return false;
		}
		// Already checked above; it is read only to skip it.
		in.getShort();
		int op = in.getShort();
		int bodyLength = in.getUnsignedShort();
		IResponseHandler handler = handlerFactory.createResponseHandler(op);
		// getSlice moves past the body, so decoding resumes right after it.
		handler.getResponse().read(op, in.getSlice(bodyLength));
		out.write(handler);
		// Returning true makes the decoder call again while bytes remain, so one read can yield
		// several frames.
		return true;
	}

}
