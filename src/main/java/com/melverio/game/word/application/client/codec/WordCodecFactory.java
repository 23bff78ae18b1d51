/*
 * Builds the MINA codec for the robot's client: one RequestEncoder frames the outgoing requests,
 * and one ResponseDecoder turns incoming frames into handlers picked by the factory passed in.
 */
package com.melverio.game.word.application.client.codec;

import com.melverio.game.word.net.codec.RequestEncoder;
import com.melverio.game.word.net.codec.ResponseDecoder;
import com.melverio.game.word.net.handler.IResponseHandlerFactory;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Requests go out through RequestEncoder; replies come in as the handlers that the factory picks
 * for their ops.
 */
public class WordCodecFactory implements ProtocolCodecFactory {

	private final RequestEncoder encoder = new RequestEncoder();
	private final ResponseDecoder decoder;

	public WordCodecFactory(IResponseHandlerFactory handlerFactory) {
		this.decoder = new ResponseDecoder(handlerFactory);
	}

	/**
	 * The session argument is not used, so every session given this factory shares the same
	 * encoder and decoder instances.
	 */
	@Override
	public ProtocolEncoder getEncoder(IoSession session) {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) {
		return decoder;
	}

}
