// Stand-in for the long-connection gateway (it cannot be had): a TCP server on 127.0.0.1 speaking the project's own
// Packet format (4-byte length, then the packet; RC4 under the session key the client sends under this RSA key).
// The service-info answer (LONGLINK_SERVICE_INFO) hands out its address and public key. It takes login, heartbeat,
// subscribe, unsubscribe, sync and requests, a new login on a changed atom (ATOM), and pushes the IM messages ImPart
// stores for a connected user.
package backend;

import com.google.gson.JsonObject;

import crypto.Rc4Codec;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import protocol.ActionCodes;
import protocol.Packet;

import tech.fenmeria.comm.conn.core.uint.UInt16;

/**
 * One instance per Backend holds the RSA key pair, the listening socket and the set of live links.
 * register builds it, starts it and adds a daemon thread that pushes stored IM messages.
 */
public final class GatewayPart {
    /** Topics a client may subscribe to. */
    static final Set<String> TOPICS = Set.of("im", "system");
    private final Backend backend;
    private final KeyPair keys;
    /**
     * A concurrent set, because the accept thread adds to it, connection threads and stop() remove
     * from it, and the push thread iterates it.
     */
    private final Set<Client> clients = ConcurrentHashMap.newKeySet();
    private volatile ServerSocket server;
    /**
     * It starts at 0, so the first bind picks a free port. start() records that port, so a later
     * start() binds the same one again.
     */
    private int port;

    private GatewayPart(Backend backend) throws IOException {
        this.backend = backend;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // The key pair is made once per gateway, so the public key the service-info route
            // hands out stays valid across stop() and start().
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    static GatewayPart register(Backend backend) throws IOException {
        GatewayPart gateway = new GatewayPart(backend);
        backend.state.put("gateway", gateway);
        // It is started before the route is added, so the port reported by LONGLINK_SERVICE_INFO
        // is already the bound one.
        gateway.start();
        backend.route("LONGLINK_SERVICE_INFO", (exchange, body) -> {
            Map<String, Object> address = Map.of("ip", "127.0.0.1", "port", String.valueOf(gateway.port));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("atoms", List.of(Map.of("type", "main", "score", 100, "ipv4", List.of(address))));
            data.put("rsa_key", Map.of("public_id", 1,
                    "public_key", Base64.getEncoder().encodeToString(gateway.keys.getPublic().getEncoded())));
            Backend.json(exchange, FilePart.envelope(0, "", data));
        });
        Thread pusher = new Thread(gateway::pushLoop, "gateway-push");
        // As a daemon thread, the pusher does not keep the JVM alive after the tests end.
        pusher.setDaemon(true);
        pusher.start();
        return gateway;
    }

    /** Listens (again on the same port after stop()); each connection has a thread. */
    public synchronized void start() throws IOException {
        server = new ServerSocket();
        // Address reuse must be set before bind, or rebinding the same port soon after stop() can
        // fail while old connections linger.
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", port));
        port = server.getLocalPort();
        // The accept thread keeps this socket rather than reading the field. Closing it makes
        // accept() throw, which ends exactly that thread.
        ServerSocket listening = server;
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Client client = new Client(listening.accept());
                    clients.add(client);
                    new Thread(client::serve, "gateway-conn").start();
                }
            } catch (IOException closed) {
                // stopped
            }
        }, "gateway-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** Drops every link and stops listening. */
    public synchronized void stop() throws IOException {
        server.close();
        // Closing each socket makes that link's blocking read fail, so its serve() ends.
        // Client.close removes the entry during the loop, which the concurrent set allows.
        for (Client c : clients) c.close();
    }

    /** Pushes each IM message stored since the last look to the connected receiver(s) other than its sender. */
    @SuppressWarnings("unchecked")
    private void pushLoop() {
        // For each conversation key it records how many messages were already pushed. A key seen
        // for the first time starts at 0, so all of its stored messages go out once.
        Map<String, Integer> seen = new ConcurrentHashMap<>();
        while (true) {
            try {
                Thread.sleep(100);
                List<Map<String, Object>> fresh = new ArrayList<>();
                // This is the same monitor ImPart.answer holds while running handlers, so no list
                // grows during the copy. The copies let the uid fields be removed below without
                // touching stored messages.
                synchronized (backend.state) {
                    for (Map.Entry<String, Object> e : backend.state.entrySet()) {
                        if (!e.getKey().startsWith("im/") || !e.getKey().endsWith("/msgs")) continue;
                        List<Map<String, Object>> list = (List<Map<String, Object>>) e.getValue();
                        int from = seen.getOrDefault(e.getKey(), 0);
                        for (int i = from; i < list.size(); i++) fresh.add(new LinkedHashMap<>(list.get(i)));
                        seen.put(e.getKey(), list.size());
                    }
                }
                for (Map<String, Object> m : fresh) {
                    // ImPart.send stores sender_uid as a Long, which this cast relies on.
                    long sender = (Long) m.remove("sender_uid");
                    Object receiver = m.remove("receiver_uid");
                    boolean group = ((Number) m.get("conversation_type")).intValue() == 2;
                    // In a private push, target_id becomes the sender, so the receiver files the
                    // message under the other user's id, as ImPart.view does.
                    if (!group) m.put("target_id", sender);
                    JsonObject push = new JsonObject();
                    push.addProperty("event", "");
                    JsonObject data = new JsonObject();
                    data.add("msg", Backend.GSON.toJsonTree(m));
                    push.add("data", data);
                    for (Client c : clients) {
                        // A group message goes to every connected client but the sender. A private
                        // one goes only to the client whose uid equals receiver_uid, compared as
                        // text so the stored number type does not matter.
                        if (c.uid != sender && (group || String.valueOf(c.uid).equals(String.valueOf(receiver)))) {
                            // Pushes are unsolicited, so session, result and seq are all 0.
                            c.write(new Packet(ActionCodes.PUSH, UInt16.of(0), UInt16.of(0), 0, push.toString()));
                        }
                    }
                }
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                // A runtime failure only logs and the loop goes on. Interruption is the only way
                // it ends.
                System.out.println("gateway push " + e);
            }
        }
    }

    /**
     * Each connection has one Client. codec stays null until CONNECT, so frames before then travel
     * unencrypted, and uid stays 0 until a login.
     */
    private final class Client {
        final Socket socket;
        DataOutputStream out;
        volatile Rc4Codec codec;
        volatile long uid;
        final Set<String> topics = ConcurrentHashMap.newKeySet();

        Client(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try {
                out = new DataOutputStream(socket.getOutputStream());
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    // readInt reads a big-endian 4-byte length, so a prefix 00 00 00 20 is
                    // followed by a 32-byte frame.
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    // The CONNECT packet itself arrives in plain form. Its reply is already
                    // encrypted, because answer sets codec before writing.
                    Packet p = Packet.fromBytes(codec == null ? frame : codec.decrypt(frame));
                    JsonObject body = Backend.GSON.fromJson(p.body, JsonObject.class);
                    answer(p, body);
                }
            } catch (Exception e) {
                // EOF, a bad frame, bad JSON or a failing handler all end the link the same way.
                close();
            }
        }

        /**
         * Every packet gets one reply that echoes its action, session and seq, with the result
         * code in the third field. Actions not handled here, such as heartbeat, get an empty body
         * with result 0.
         */
        void answer(Packet p, JsonObject body) throws Exception {
            int result = 0;
            JsonObject reply = new JsonObject();
            if (p.action == ActionCodes.CONNECT) {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
                // The session key arrives as Base64 of RSA/PKCS#1 ciphertext. Its plaintext, read
                // as UTF-8, becomes the RC4 key for both directions.
                codec = new Rc4Codec(new String(rsa.doFinal(Base64.getDecoder().decode(body.get("key").getAsString())),
                        StandardCharsets.UTF_8));
                login(body.getAsJsonObject("atom"));
                reply.addProperty("uid", uid);
            } else if (p.action == ActionCodes.ATOM) {
                // ATOM logs in again under a new uid but keeps the session key.
                login(body.getAsJsonObject("atom"));
                reply.addProperty("uid", uid);
            } else if (p.action == ActionCodes.SUBSCRIBE || p.action == ActionCodes.UNSUBSCRIBE) {
                String id = body.get("id").getAsString();
                // SUBSCRIBE succeeds only for a listed topic not yet held, and UNSUBSCRIBE only
                // for a held one. Subscribing "im" twice gives 3001 the second time, and dropping
                // an unheld topic gives 3003.
                boolean known = p.action == ActionCodes.SUBSCRIBE ? TOPICS.contains(id) && topics.add(id) : topics.remove(id);
                result = known ? 0 : (p.action == ActionCodes.SUBSCRIBE ? 3001 : 3003);
                reply.addProperty("id", id);
            } else if (p.action == ActionCodes.SYNC) {
                reply.addProperty("type", body.get("type").getAsString());
                // SYNC answers with the msg_ids of the private messages addressed to this uid,
                // echoing the requested type.
                reply.add("msgs", Backend.GSON.toJsonTree(received()));
            } else if (p.action == ActionCodes.REQUEST) {
                reply.addProperty("uid", uid);
                reply.add("request", body);
            }
            write(new Packet(p.action, p.session, UInt16.of(result), p.seq, reply.toString()));
        }

        void login(JsonObject atom) {
            // A missing atom or uid logs in as 0.
            uid = atom != null && atom.has("uid") ? atom.get("uid").getAsLong() : 0L;
            // Each login overwrites this entry, so it holds the uid of the latest login on any
            // link.
            backend.state.put("gateway/login", uid);
            System.out.println("gateway login " + uid);
        }

        /** The private messages stored for this user. */
        @SuppressWarnings("unchecked")
        List<Object> received() {
            List<Object> msgs = new ArrayList<>();
            synchronized (backend.state) {
                for (Map.Entry<String, Object> e : backend.state.entrySet()) {
                    // Only private conversation keys (type 1) are scanned, so group messages never
                    // appear in a SYNC reply.
                    if (!e.getKey().startsWith("im/1/") || !e.getKey().endsWith("/msgs")) continue;
                    for (Map<String, Object> m : (List<Map<String, Object>>) e.getValue()) {
                        if (String.valueOf(uid).equals(String.valueOf(m.get("receiver_uid")))) msgs.add(m.get("msg_id"));
                    }
                }
            }
            return msgs;
        }

        /**
         * Synchronized so the push thread and the connection thread never interleave the length
         * and the bytes of two frames. The length prefix is written unencrypted.
         */
        synchronized void write(Packet p) {
            try {
                byte[] bytes = p.toBytes();
                byte[] frame = codec == null ? bytes : codec.encrypt(bytes);
                out.writeInt(frame.length);
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        /**
         * Called from stop(), serve() and write(). Removing an entry twice and closing a socket
         * twice are both harmless.
         */
        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
