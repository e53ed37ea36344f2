// Stand-in for the service the app calls: the KSD money transfer methods (com.solritra.ksdmoneytransfer,
// DMRService.asmx): senders and their OTPs, enrolment, recipients, banks and transfers.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

final class KsdMethods {
    /** status: "verified", "otp" (its mobile awaits the OTP: login STCODE 3) or "new" (enrolled, CPIN "0" until its OTP). */
    static final class Sender {
        final int cno;
        final String mobile, name;
        String status, cpin;
        BigDecimal limit;
        final List<Recipient> recipients = new ArrayList<>();

        Sender(int cno, String mobile, String name, String status, String cpin, BigDecimal limit) {
            this.cno = cno; this.mobile = mobile; this.name = name; this.status = status; this.cpin = cpin; this.limit = limit;
        }
    }

    /** RNO names a recipient in a charge request, RID in the other requests. */
    static final class Recipient {
        final String rno, rid, mobile, bankId, ifsc, account;
        String name;
        int verified;

        Recipient(String seq, String name, String mobile, String bankId, String ifsc, String account) {
            this.rno = "KR" + seq; this.rid = "KB" + seq; this.name = name; this.mobile = mobile;
            this.bankId = bankId; this.ifsc = ifsc; this.account = account;
        }
    }

    private final State st;
    private final Random random = new Random();
    private final BigDecimal newSenderLimit, verifyCharge;
    private final Map<String, Sender> senders = new LinkedHashMap<>();
    private final Map<String, String> banks = new LinkedHashMap<>();
    /** Account holders' names as their banks hold them, by account number. */
    private final Map<String, String> accounts = new LinkedHashMap<>();

    private KsdMethods(State st) {
        this.st = st;
        newSenderLimit = new BigDecimal(st.seed.getProperty("ksd.limit", "25000.00").trim());
        verifyCharge = new BigDecimal(st.seed.getProperty("ksd.verifycharge", "0.00").trim());
        for (String type : new String[]{"sender", "recipient", "bank", "account"}) {
            for (String key : new TreeSet<>(st.seed.stringPropertyNames())) {
                String[] k = key.split("\\.");
                if (k.length < 3 || !k[0].equals("ksd") || !k[1].equals(type)) continue;
                String[] v = st.seed.getProperty(key).trim().split("\\|");
                switch (type) {
                    case "sender" -> senders.put(k[2], new Sender(4100 + senders.size(), k[2], v[0], v[1], v[2], newSenderLimit));
                    case "recipient" -> {
                        Recipient r = new Recipient(st.nextId(""), v[0], v[1], v[2], v[3], v[4]);
                        r.verified = Integer.parseInt(v[5]);
                        senders.get(k[2]).recipients.add(r);
                    }
                    case "bank" -> banks.put(k[2], v[0]);
                    default -> accounts.put(k[2], v[0]);
                }
            }
        }
    }

    static void register(StubServer s) {
        KsdMethods m = new KsdMethods(s.state());
        on(s, "KSD_CustomerLogin", "KGC", m::login);
        on(s, "KSD_ResendCOTP", "KRCO", m::resendSenderOtp);
        on(s, "KSD_SubmitCustOTP", "KVC", m::submitSenderOtp);
        on(s, "KSD_CustomerEnroll", "KCENR", m::enroll);
        on(s, "KSD_GetTransactionCharge", "KGTC", m::charge);
        on(s, "KSD_TransactionRequest", "KTR", m::transfer);
        on(s, "KSD_DeleteBeneficiary", "KDB", m::deleteRecipient);
        on(s, "KSD_SubmitDBOTP", "KSDBOTP", m::submitDeleteOtp);
        on(s, "KSD_ResendDBOTP", "KRDBO", m::resendDeleteOtp);
        on(s, "KSD_VerifyBeneficiary", "KVB", m::verifyRecipient);
        on(s, "KSD_GetBankList", "KGBL", m::bankList);
        on(s, "KSD_AddBeneficiary", "KAB", m::addRecipient);
    }

    /** Each KSD method answers only its own request type (REQTYPE). */
    private static void on(StubServer s, String method, String type, Handler h) {
        s.register(method, req -> req.get("REQTYPE").trim().equals(type) ? h.handle(req)
                : Reply.error(1, "Invalid request type " + req.get("REQTYPE") + " for " + method));
    }

    /** A new OTP under the key, texted to the mobile number. */
    private String otp(String key, String mobile) {
        String otp = st.newOtp(key);
        st.sms.put(mobile, otp);
        return otp;
    }

    /** The verified sender whose customer number is CM. */
    private Sender customer(Request req) {
        for (Sender s : senders.values()) {
            if (s.status.equals("verified") && String.valueOf(s.cno).equals(req.get("CM").trim())) return s;
        }
        return null;
    }

    private static Recipient find(Sender s, String id, boolean byNo) {
        if (s != null) {
            for (Recipient r : s.recipients) if ((byNo ? r.rno : r.rid).equals(id.trim())) return r;
        }
        return null;
    }

    private List<Map<String, Object>> recipients(Sender s) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Recipient r : s.recipients) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("RNO", r.rno);
            m.put("RID", r.rid);
            m.put("RNM", r.name);
            m.put("RMNO", r.mobile);
            m.put("RBNM", banks.getOrDefault(r.bankId, ""));
            m.put("RIFSC", r.ifsc);
            m.put("RACNO", r.account);
            m.put("ASTATUS", r.verified);
            list.add(m);
        }
        return list;
    }

    // KGC: CM (mobile) -> 0 the sender (CPIN "0" while its enrolment OTP is pending) with RECP, 2 unknown, 3 OTP pending
    Reply login(Request req) {
        Sender s = senders.get(req.get("CM").trim());
        if (s == null) return Reply.error(2, "Sender not registered. Kindly register the sender.");
        if (s.status.equals("otp")) return Reply.error(3, "Sender mobile not verified. Kindly verify it with the OTP.");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CNO", s.cno);
        m.put("CMNO", s.mobile);
        m.put("CNM", s.name);
        m.put("LIMIT", Reply.money(s.limit));
        m.put("RVC", Reply.money(verifyCharge));
        m.put("IMPS", 1);
        m.put("NEFT", 1);
        m.put("LOCATION", 0);
        m.put("CPIN", s.status.equals("new") ? "0" : s.cpin);
        m.put("RECP", recipients(s));
        return Reply.ok(m);
    }

    // KRCO: CM (mobile)
    Reply resendSenderOtp(Request req) {
        Sender s = senders.get(req.get("CM").trim());
        if (s == null || s.status.equals("verified")) return Reply.error(1, "No OTP pending for " + req.get("CM"));
        return Reply.ok("OTP sent to " + s.mobile).with("OTP", otp("KSDCOTP:" + s.mobile, s.mobile));
    }

    // KVC: CM (mobile), OTP
    Reply submitSenderOtp(Request req) {
        Sender s = senders.get(req.get("CM").trim());
        if (s == null || s.status.equals("verified")) return Reply.error(1, "No OTP pending for " + req.get("CM"));
        if (!st.useOtp("KSDCOTP:" + s.mobile, req.get("OTP"))) return Reply.error(1, "Invalid OTP");
        s.status = "verified";
        return Reply.ok("Sender verified successfully");
    }

    // KCENR: CM (mobile), FNAME, LNAME, AD1-3, PC, CITY, STATE (its name) -> OTPREQ 1: the enrolment waits for its OTP
    Reply enroll(Request req) {
        String mobile = req.get("CM").trim();
        if (!mobile.matches("[6-9]\\d{9}")) return Reply.error(1, "Invalid Sender Mobile No.");
        if (senders.containsKey(mobile)) return Reply.error(1, "Sender already registered");
        if (req.get("FNAME").isBlank() || req.get("LNAME").isBlank()) return Reply.error(1, "Invalid Sender Name");
        if (!req.get("PC").trim().matches("\\d{6}")) return Reply.error(1, "Invalid Pincode");
        boolean knownState = false;
        for (String key : st.seed.stringPropertyNames()) {
            knownState |= key.startsWith("state.") && st.seed.getProperty(key).trim().equals(req.get("STATE").trim());
        }
        if (!knownState) return Reply.error(1, "Invalid State");
        String cpin = String.format("%04d", 1000 + random.nextInt(9000));
        senders.put(mobile, new Sender(4100 + senders.size(), mobile, req.get("FNAME").trim() + " " + req.get("LNAME").trim(),
                "new", cpin, newSenderLimit));
        return Reply.ok("Sender registered. OTP sent to " + mobile).with("OTPREQ", 1)
                .with("OTP", otp("KSDCOTP:" + mobile, mobile));
    }

    /** Why this transfer cannot go (MODE 1 IMPS: 1%, at least 10.00; 2 NEFT: 5.00), or null. */
    private static String refusal(Sender s, Recipient r, BigDecimal amount, BigDecimal charge) {
        if (s == null) return "Invalid Sender";
        if (r == null) return "Invalid Beneficiary";
        if (amount == null) return "Invalid Amount";
        if (charge == null) return "Invalid Mode";
        if (amount.compareTo(s.limit) > 0) return "Amount exceeds the sender's remaining limit of " + Reply.money(s.limit);
        return null;
    }

    private static BigDecimal charge(BigDecimal amount, String mode) {
        return amount == null || !mode.trim().matches("[12]") ? null : UpiMethods.charge(amount, mode);
    }

    // KGTC: CM (customer no), RNO (recipient no), AMT, MODE
    Reply charge(Request req) {
        Sender s = customer(req);
        BigDecimal amount = req.amount("AMT");
        BigDecimal charge = charge(amount, req.get("MODE"));
        String refusal = refusal(s, find(s, req.get("RNO"), true), amount, charge);
        return refusal != null ? Reply.error(1, refusal) : Reply.ok(Reply.money(charge));
    }

    // KTR: CM (customer no), RNO (recipient id), AMT, MODE, LG, LT, GAC
    Reply transfer(Request req) {
        Sender s = customer(req);
        BigDecimal amount = req.amount("AMT");
        BigDecimal charge = charge(amount, req.get("MODE"));
        String refusal = refusal(s, find(s, req.get("RNO"), false), amount, charge);
        if (refusal != null) return Reply.error(1, refusal);
        if (st.balance.compareTo(amount.add(charge)) < 0) return Reply.error(1, "Insufficient Balance");
        st.balance = st.balance.subtract(amount.add(charge));
        s.limit = s.limit.subtract(amount);
        // The stand-in keeps no commission or credit: discount and outstanding stay 0.
        return Reply.ok("Transaction Successful. Txn Id: " + st.nextId("KSD"))
                .with("BALANCE", Reply.money(st.balance)).with("DISCOUNT", Reply.money(BigDecimal.ZERO))
                .with("OS", Reply.money(BigDecimal.ZERO)).with("LIMIT", Reply.money(s.limit));
    }

    // KDB: CM, RNO (recipient id) -> the sender confirms with an OTP (OTPREQ 1)
    Reply deleteRecipient(Request req) {
        Sender s = customer(req);
        Recipient r = find(s, req.get("RNO"), false);
        if (r == null) return Reply.error(1, "Invalid Beneficiary");
        return Reply.ok("OTP sent to " + s.mobile).with("OTPREQ", 1).with("OTP", otp("KSDDBOTP:" + r.rid, s.mobile));
    }

    // KSDBOTP: CM, RNO, OTP -> deleted: STMSG the remaining recipients
    Reply submitDeleteOtp(Request req) {
        Sender s = customer(req);
        Recipient r = find(s, req.get("RNO"), false);
        if (r == null) return Reply.error(1, "Invalid Beneficiary");
        if (!st.useOtp("KSDDBOTP:" + r.rid, req.get("OTP"))) return Reply.error(1, "Invalid OTP");
        s.recipients.remove(r);
        return Reply.ok(recipients(s));
    }

    // KRDBO: CM, RNO
    Reply resendDeleteOtp(Request req) {
        Sender s = customer(req);
        Recipient r = find(s, req.get("RNO"), false);
        if (r == null) return Reply.error(1, "Invalid Beneficiary");
        return Reply.ok("OTP sent to " + s.mobile).with("OTP", otp("KSDDBOTP:" + r.rid, s.mobile));
    }

    // KVB: CM, RNO (recipient id) -> the holder's name as the bank has it; the agent pays the verification charge
    Reply verifyRecipient(Request req) {
        Sender s = customer(req);
        Recipient r = find(s, req.get("RNO"), false);
        if (r == null) return Reply.error(1, "Invalid Beneficiary");
        String holder = accounts.get(r.account);
        if (holder == null) return Reply.error(1, "Account not found at " + banks.getOrDefault(r.bankId, "the bank"));
        if (st.balance.compareTo(verifyCharge) < 0) return Reply.error(1, "Insufficient Balance");
        st.balance = st.balance.subtract(verifyCharge);
        r.name = holder;
        r.verified = 1;
        return Reply.ok(recipients(s)).with("BALANCE", Reply.money(st.balance));
    }

    // KGBL
    Reply bankList(Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> b : banks.entrySet()) list.add(Map.of("BKID", Integer.parseInt(b.getKey()), "BKNM", b.getValue()));
        return Reply.ok(list);
    }

    // KAB: CM, RNM, BKID, RMNO, ACNO, IFSC, CPIN (the sender's, confirming the add)
    Reply addRecipient(Request req) {
        Sender s = customer(req);
        if (s == null) return Reply.error(1, "Invalid Sender");
        if (!s.cpin.equals(req.get("CPIN").trim())) return Reply.error(1, "Invalid CPIN");
        if (!banks.containsKey(req.get("BKID").trim())) return Reply.error(1, "Invalid Bank");
        String account = req.get("ACNO").trim();
        if (!account.matches("\\d{6,18}")) return Reply.error(1, "Invalid Account Number");
        if (!req.get("IFSC").trim().toUpperCase().matches("[A-Z]{4}0[A-Z0-9]{6}")) return Reply.error(1, "Invalid IFSC Code");
        if (req.get("RNM").isBlank()) return Reply.error(1, "Invalid Recipient Name");
        if (!req.get("RMNO").trim().matches("[6-9]\\d{9}")) return Reply.error(1, "Invalid Recipient Mobile Number");
        for (Recipient r : s.recipients) if (r.account.equals(account)) return Reply.error(1, "Beneficiary already added");
        s.recipients.add(new Recipient(st.nextId(""), req.get("RNM").trim(), req.get("RMNO").trim(), req.get("BKID").trim(),
                req.get("IFSC").trim().toUpperCase(), account));
        return Reply.ok("Beneficiary added successfully");
    }
}
