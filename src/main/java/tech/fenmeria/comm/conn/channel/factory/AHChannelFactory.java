/*
 * Base for named channel factories whose options are set by setters that return the same factory
 * so calls chain. Subclasses read these fields when create builds a Channel for a connection
 * identity.
 */
package tech.fenmeria.comm.conn.channel.factory;

import identity.ConnectionIdentity;

import protocol.PacketFactory;

import transport.Channel;

/** 通道工厂，经 ServiceLoader 找到 */
public abstract class AHChannelFactory<P> {
    public PacketFactory packetFactory;
    public int connectTimeoutMs;
    public int readTimeoutMs;
    public int keepAliveSec;

    public abstract String name();

    /**
     * Each call builds a separate channel for the given identity.
     */
    public abstract Channel<P> create(ConnectionIdentity identity);

    public AHChannelFactory<P> packetFactory(PacketFactory packetFactory) {
        this.packetFactory = packetFactory;
        return this;
    }

    public AHChannelFactory<P> connectTimeoutMs(int option) {
        this.connectTimeoutMs = option;
        return this;
    }

    public AHChannelFactory<P> readTimeoutMs(int option) {
        this.readTimeoutMs = option;
        return this;
    }

    public AHChannelFactory<P> keepAliveSec(int option) {
        this.keepAliveSec = option;
        return this;
    }
}
