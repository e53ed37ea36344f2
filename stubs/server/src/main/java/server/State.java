// Stand-in for the service the app calls: its in-memory state, loaded from stubs/server/seed.properties.
package server;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.function.Function;

/** Plain public fields; StubServer runs every handler synchronized on the State. */
public final class State {
    /** The seed's settings; each module reads its own keys from it. */
    public final Properties seed = new Properties();
    public int port;
    public String agentMobile;
    public String agentPin;
    public BigDecimal balance;
    /** Known UPI IDs and their holders' names. */
    public final Map<String, String> upiNames = new LinkedHashMap<>();
    public final List<UpiTxn> upiTransactions = new ArrayList<>();
    /** The agent's AEPS gateway session (seed aeps.sessionid/aeps.askey) until NPWA_SessionClose. */
    public boolean aepsSessionOpen = true;
    /** OTPs sent and not yet used, by what they were sent for (a reference, or a sender and step). */
    public final Map<String, String> otps = new HashMap<>();
    private final Random random = new Random();
    /** The last OTP texted to each mobile number: what that phone shows. */
    public final Map<String, String> sms = new LinkedHashMap<>();
    /** DMR_SearchBeneficiary's tables (its CTN): an account number -> the beneficiaries found under it (BN, BKN, IFS, ACN, VER, LTD). */
    public final Map<String, Function<String, List<Map<String, Object>>>> beneficiaryTables = new HashMap<>();
    private long seq = 1000;

    public record UpiTxn(String id, LocalDateTime date, String senderMobile, String senderName, String upiId,
                         String payee, BigDecimal amount, BigDecimal charge, String status, String sptp,
                         Map<String, String> kyc) {}

    public static State load(Path seed) {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            p.load(r);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read seed " + seed.toAbsolutePath(), e);
        }
        State s = new State();
        s.seed.putAll(p);
        s.port = Integer.parseInt(p.getProperty("port", "8090").trim());
        s.agentMobile = p.getProperty("agent.mobile", "").trim();
        s.agentPin = p.getProperty("agent.pin", "").trim();
        s.balance = new BigDecimal(p.getProperty("agent.balance", "0").trim());
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("upi.")) s.upiNames.put(key.substring(4), p.getProperty(key).trim());
        }
        return s;
    }

    /** A new transaction id: prefix + a sequence shared by all modules, e.g. "UPI1001". */
    public String nextId(String prefix) {
        return prefix + (++seq);
    }

    /** A new 6-digit OTP, kept under the key until used; it replaces one sent before for the same key. */
    public String newOtp(String key) {
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(key, otp);
        return otp;
    }

    /** True, and the OTP used up, when the one kept under the key matches. */
    public boolean useOtp(String key, String otp) {
        if (key.isEmpty() || !otp.trim().equals(otps.get(key))) return false;
        otps.remove(key);
        return true;
    }
}
