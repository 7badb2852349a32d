/*
 * Builds a TransportConnection on top of a channel factory. createChannel applies a packet factory
 * and the options' timeouts to the factory and creates the channel for the given identity. It
 * wraps the channel in a connection with the session id, info, request timeout and listeners. It
 * then attaches a codec chain and a handler pipeline that both refer back to that connection.
 */
package net.talletra;

import app.connection.TransportConnection;

import callback.ConnectionCallbacks;

import codec.CodecChain;
import codec.decode.ByteDecoder;
import codec.decode.CipherDecoder;
import codec.decode.PacketDecoder;
import codec.encode.ByteEncoder;
import codec.encode.CipherEncoder;

import config.ChannelOptions;

import identity.ConnectionIdentity;

import meta.ConnectionInfo;

import pipeline.Pipeline;
import pipeline.basic.BasicHandler;
import pipeline.connection.ConnectionHandler;
import pipeline.timeout.TimeoutHandler;

import protocol.Packet;
import protocol.PacketFactory;

import tech.fenmeria.comm.conn.channel.factory.AHChannelFactory;
import tech.fenmeria.comm.conn.core.uint.UInt16;

import transport.Channel;

import crypto.Rc4Codec;

import util.functional.Supplier;

import tracing.TraceLog;

public class ChannelBuilder {

    public final AHChannelFactory<Packet> factory;

    public ChannelBuilder(AHChannelFactory<Packet> factory) {
        this.factory = factory;
    }

    public TransportConnection createChannel(
            ChannelOptions options, ConnectionIdentity ids, ConnectionInfo info, UInt16 sessionId, ConnectionCallbacks.Listener listeners
    ) {
        TraceLog.checkpoint("");
        Channel<Packet> channel = configureFactory(this.factory, options)
                .create(ids);
        TransportConnection connection = new TransportConnection(channel, sessionId, info, options.requestTimeoutMs, listeners);
        // Passed as a method reference rather than a value, so the cipher stages read whichever
        // session the connection holds each time they use it.
        connection.setCodec(createCodec(connection::getCurrentSession));
        connection.setPipeline(createPipeline(connection));
        return connection;
    }

    public final Pipeline<Packet> createPipeline(TransportConnection connection) {
        TraceLog.note("");
        TraceLog.mark("");
        // ConnectionHandler goes first. The timeout handler reads the connection's timeout through
        // a method reference on each use.
        return new Pipeline<Packet>()
                .addFirst(new ConnectionHandler(connection))
                .addLast(new BasicHandler())
                .addLast(new TimeoutHandler(connection::getTimeout));
    }

    /**
     * Decoders are added in the order ByteDecoder, CipherDecoder, PacketDecoder, and encoders in
     * the order CipherEncoder, ByteEncoder. Both cipher stages share the same session supplier.
     */
    public final CodecChain<byte[], Packet> createCodec(Supplier<Rc4Codec> session) {
        return new CodecChain<byte[], Packet>()
                .addDecoder(new ByteDecoder())
                .addDecoder(new CipherDecoder(session))
                .addDecoder(new PacketDecoder())
                .addEncoder(new CipherEncoder(session))
                .addEncoder(new ByteEncoder());
    }

    /**
     * Options are applied to the stored factory on every createChannel call, before the channel is
     * created.
     */
    public final AHChannelFactory<Packet> configureFactory(AHChannelFactory<Packet> factory, ChannelOptions options) {
        TraceLog.probe("");
        return factory
                .packetFactory(new PacketFactory())
                .connectTimeoutMs(options.connectTimeoutMs)
                .readTimeoutMs(options.readTimeoutMs)
                .keepAliveSec(options.keepAliveSec);
    }

}
