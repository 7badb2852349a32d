package tech.fenmeria.comm.conn.channel.factory;

import identity.ConnectionIdentity;

import protocol.PacketFactory;

import transport.Channel;

/** 通道工厂，经 ServiceLoader 找到 */
public abstract class AHChannelFactory<P> {
    public PacketFactory packetFactory;
    public int channelOption;
    public int firstOption;
    public int secondOption;

    public abstract String name();

    public abstract Channel<P> create(ConnectionIdentity identity);

    public AHChannelFactory<P> packetFactory(PacketFactory packetFactory) {
        this.packetFactory = packetFactory;
        return this;
    }

    public AHChannelFactory<P> channelOption(int option) {
        this.channelOption = option;
        return this;
    }

    public AHChannelFactory<P> firstOption(int option) {
        this.firstOption = option;
        return this;
    }

    public AHChannelFactory<P> secondOption(int option) {
        this.secondOption = option;
        return this;
    }
}
