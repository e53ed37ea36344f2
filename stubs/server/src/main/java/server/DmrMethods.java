// Stand-in for the service the app calls: the DMR money transfer methods (com.solritra.dmrcmnmoneytransfer):
// senders, their OTPs and eKYC, beneficiaries, bank gateways and transfers.
package server;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

final class DmrMethods {
    /** status: "verified", "otp" (mobile OTP pending) or "kyc" (eKYC pending). */
    static final class Sender {
        final int no;
        final String mobile, name;
        String status;
        BigDecimal limit;
        final List<Beneficiary> beneficiaries = new ArrayList<>();

        Sender(int no, String mobile, String name, String status, BigDecimal limit) {
            this.no = no; this.mobile = mobile; this.name = name; this.status = status; this.limit = limit;
        }
    }

    static final class Beneficiary {
        final String no, id, mobile, bankId, ifsc, account;
        String name;
        int status;

        Beneficiary(String no, String name, String mobile, String bankId, String ifsc, String account) {
            this.no = no; this.id = "BEN" + no; this.name = name; this.mobile = mobile;
            this.bankId = bankId; this.ifsc = ifsc; this.account = account;
        }
    }

    record Transfer(String id, LocalDateTime date, String sender, String beneficiary, BigDecimal amount,
                    BigDecimal charge, String mode, String gateway, String status) {}

    record Gateway(int id, String name, String api) {}

    private final State st;
    private final BigDecimal newSenderLimit, verifyCharge;
    private final Map<String, Sender> senders = new LinkedHashMap<>();
    private final Map<String, String> banks = new LinkedHashMap<>();
    /** Account holders' names as their banks hold them, by account number. */
    private final Map<String, String> accounts = new LinkedHashMap<>();
    private final List<Gateway> gateways = new ArrayList<>();
    final List<Transfer> transfers = new ArrayList<>();

    private DmrMethods(State st) {
        this.st = st;
        newSenderLimit = new BigDecimal(st.seed.getProperty("dmr.limit", "25000.00").trim());
        verifyCharge = new BigDecimal(st.seed.getProperty("dmr.verifycharge", "0.00").trim());
        // Senders before their beneficiaries ("dmr.sender..." sorts after "dmr.beneficiary...").
        for (String type : new String[]{"sender", "beneficiary", "bank", "account", "gateway"}) {
            for (String key : new TreeSet<>(st.seed.stringPropertyNames())) {
                String[] k = key.split("\\.");
                if (k.length < 3 || !k[0].equals("dmr") || !k[1].equals(type)) continue;
                String[] v = st.seed.getProperty(key).trim().split("\\|");
                switch (type) {
                    case "sender" -> senders.put(k[2], new Sender(senders.size() + 1, k[2], v[0], v[1], new BigDecimal(v[2])));
                    case "beneficiary" -> senders.get(k[2]).beneficiaries.add(new Beneficiary(st.nextId(""), v[0], v[1], v[2], v[3], v[4]));
                    case "bank" -> banks.put(k[2], v[0]);
                    case "account" -> accounts.put(k[2], v[0]);
                    default -> gateways.add(new Gateway(Integer.parseInt(k[2]), v[0], v[1]));
                }
            }
        }
    }

    static void register(StubServer s) {
        DmrMethods m = new DmrMethods(s.state());
        s.register("DMRCMN_CustomerLogin", m::login);
        s.register("DMRCMN_ResendCOTP", m::resendSenderOtp);
        s.register("DMRCMN_SubmitCOTP", m::submitSenderOtp);
        s.register("DMRCMN_CustomerEnroll", m::enroll);
        s.register("DMRCMN_BankGatewayList", m::gatewayList);
        s.register("DMRCMN_CustomerEKYC", m::ekyc);
        s.register("DMRCMN_GenerateOTP", m::generateOtp);
        s.register("DMRCMN_TransactionRequest", m::transfer);
        s.register("DMRCMN_DeleteBeneficiary", m::deleteBeneficiary);
        s.register("DMRCMN_SubmitDBOTP", m::submitDeleteOtp);
        s.register("DMRCMN_ResendDBOTP", m::resendDeleteOtp);
        s.register("DMRCMN_VerifyBeneficiary", m::verifyBeneficiary);
    }

    private static Reply notRegistered() {
        return Reply.error(2, "Sender not registered. Kindly register the sender.");
    }

    // DMRCL: CM, SPTP, BNKPP -> 0 with the sender and RECP, 2 unknown, 3 OTP pending, 4 KYC pending
    Reply login(Request req) {
        Sender s = senders.get(req.get("CM").trim());
        if (s == null) return notRegistered();
        if (s.status.equals("otp")) return Reply.error(3, "Sender mobile not verified. Kindly verify it with the OTP.");
        if (s.status.equals("kyc")) return Reply.error(4, "Sender KYC pending. Kindly complete the sender's eKYC.");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CNO", s.no);
        m.put("CMNO", s.mobile);
        m.put("CNM", s.name);
        m.put("LIMIT", Reply.money(s.limit));
        m.put("RVC", Reply.money(verifyCharge));
        m.put("IMPS", 1);
        m.put("NEFT", 1);
        m.put("LOCATION", 0);
        m.put("RECP", beneficiaries(s));
        return Reply.ok(m);
    }

    private List<Map<String, Object>> beneficiaries(Sender s) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Beneficiary b : s.beneficiaries) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("RNO", b.no);
            m.put("RID", b.id);
            m.put("RNM", b.name);
            m.put("RMNO", b.mobile);
            m.put("BKID", b.bankId);
            m.put("RBNM", banks.getOrDefault(b.bankId, ""));
            m.put("RIFSC", b.ifsc);
            m.put("RACNO", b.account);
            m.put("ASTATUS", b.status);
            list.add(m);
        }
        return list;
    }

    // DMRCO: CM
    Reply resendSenderOtp(Request req) {
        Sender s = senders.get(req.get("CM").trim());
        if (s == null) return notRegistered();
        if (!s.status.equals("otp")) return Reply.error(1, "Sender mobile already verified");
        return Reply.ok("OTP sent to " + s.mobile).with("OTP", st.newOtp("COTP:" + s.mobile));
    }

    // DMRSCO: CM, OTP
    Reply submitSenderOtp(Request req) {
        Sender s = senders.get(req.get("CM").trim());
        if (s == null) return notRegistered();
        if (!s.status.equals("otp")) return Reply.error(1, "Sender mobile already verified");
        if (!st.useOtp("COTP:" + s.mobile, req.get("OTP"))) return Reply.error(1, "Invalid OTP");
        s.status = "verified";
        return Reply.ok("Sender verified successfully");
    }

    // DMRCE: CUSTOMERNO, FNAME, LNAME, AD1-3, PC, CITY, STATE, SPTP, BNKPP, CANO
    Reply enroll(Request req) {
        String mobile = req.get("CUSTOMERNO").trim();
        if (!mobile.matches("[6-9]\\d{9}")) return Reply.error(1, "Invalid Sender Mobile No.");
        if (senders.containsKey(mobile)) return Reply.error(1, "Sender already registered");
        if (req.get("FNAME").isBlank() || req.get("LNAME").isBlank()) return Reply.error(1, "Invalid Sender Name");
        if (!req.get("STATE").trim().matches("[1-9]\\d*")) return Reply.error(1, "Invalid State");
        String name = req.get("FNAME").trim() + " " + req.get("LNAME").trim();
        senders.put(mobile, new Sender(senders.size() + 1, mobile, name, "otp", newSenderLimit));
        return Reply.ok("Sender registered. OTP sent to " + mobile).with("OTPREQ", 1)
                .with("OTP", st.newOtp("COTP:" + mobile));
    }

    // DMRBGL: SPTP
    Reply gatewayList(Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Gateway g : gateways) list.add(Map.of("GTID", g.id(), "GTNAME", g.name(), "APIGN", g.api()));
        return Reply.ok(list);
    }

    // DMRKYC: CUSTOMERNO, ADRNO, PID (Base64 of the RD service's PID XML), KYCTYP
    Reply ekyc(Request req) {
        Sender s = senders.get(req.get("CUSTOMERNO").trim());
        if (s == null) return notRegistered();
        if (!s.status.equals("kyc")) return Reply.error(1, "Sender KYC already done");
        if (!req.get("ADRNO").trim().matches("\\d{12}")) return Reply.error(1, "Invalid Aadhaar No.");
        if (!capturedOk(req.get("PID"))) return Reply.error(1, "Invalid biometric data");
        s.status = "verified";
        return Reply.ok("Sender eKYC completed");
    }

    /** Biometric matching is the device's: any PID block that parses and reports errCode 0 passes. */
    private static boolean capturedOk(String pidBase64) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = f.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(Base64.getDecoder().decode(pidBase64.trim()))).getDocumentElement();
            Element resp = (Element) root.getElementsByTagName("Resp").item(0);
            return root.getTagName().equals("PidData") && resp != null && resp.getAttribute("errCode").equals("0");
        } catch (Exception e) {
            return false;
        }
    }

    // DMRGO: CUSTOMERNO
    Reply generateOtp(Request req) {
        Sender s = senders.get(req.get("CUSTOMERNO").trim());
        if (s == null) return notRegistered();
        String ref = st.nextId("OTP");
        return Reply.ok("OTP sent to " + s.mobile).with("OTPREF", ref).with("OTP", st.newOtp(ref));
    }

    private Gateway gateway(Request req) {
        for (Gateway g : gateways) if (g.api().equals(req.get("BNKPP").trim())) return g;
        return null;
    }

    // DMRTR: CM, RNO, AMT, TTYP (1 IMPS, 2 NEFT), SPTP, OTP, OTPREF (SPTP 2), BNKPP
    Reply transfer(Request req) {
        Sender s = senders.get(req.get("CM").trim());
        if (s == null || !s.status.equals("verified")) return Reply.error(1, "Invalid Sender");
        Beneficiary b = find(s, req.get("RNO"));
        if (b == null) return Reply.error(1, "Invalid Beneficiary");
        BigDecimal amount = req.amount("AMT");
        if (amount == null) return Reply.error(1, "Invalid Amount");
        String mode = req.get("TTYP").trim();
        BigDecimal charge = mode.equals("1") || mode.equals("2") ? UpiMethods.charge(amount, mode) : null;
        if (charge == null) return Reply.error(1, "Invalid Mode");
        boolean otpPath = req.get("SPTP").trim().equals("2");
        Gateway g = gateway(req);
        if (otpPath && g == null) return Reply.error(1, "Invalid Bank Gateway");
        if (amount.compareTo(s.limit) > 0) return Reply.error(1, "Sender limit exceeded");
        if (st.balance.compareTo(amount.add(charge)) < 0) return Reply.error(1, "Insufficient Balance");
        if (otpPath && !st.useOtp(req.get("OTPREF").trim(), req.get("OTP"))) return Reply.error(1, "Invalid OTP");

        st.balance = st.balance.subtract(amount.add(charge));
        s.limit = s.limit.subtract(amount);
        String id = st.nextId("DMR");
        transfers.add(new Transfer(id, LocalDateTime.now(), s.mobile, b.no, amount, charge,
                mode.equals("1") ? "IMPS" : "NEFT", otpPath ? g.name() : "", "Success"));
        // The stand-in keeps no commission or credit: discount and outstanding stay 0.
        return Reply.ok("Transaction Successful" + (otpPath ? " via " + g.name() : "") + ". Txn Id: " + id)
                .with("BALANCE", Reply.money(st.balance)).with("DISCOUNT", Reply.money(BigDecimal.ZERO))
                .with("OS", Reply.money(BigDecimal.ZERO)).with("LIMIT", Reply.money(s.limit));
    }

    private static Beneficiary find(Sender s, String no) {
        for (Beneficiary b : s.beneficiaries) if (b.no.equals(no.trim())) return b;
        return null;
    }

    // DMRDB: CM, RNO, SPTP -> with SPTP 2 an OTP first (OTPREQ 1), else deleted: STMSG the remaining list
    Reply deleteBeneficiary(Request req) {
        Sender s = senders.get(req.get("CM").trim());
        if (s == null) return notRegistered();
        Beneficiary b = find(s, req.get("RNO"));
        if (b == null) return Reply.error(1, "Invalid Beneficiary");
        if (req.get("SPTP").trim().equals("2")) {
            return Reply.ok("OTP sent to " + s.mobile).with("OTPREQ", 1).with("OTP", st.newOtp("DBOTP:" + s.mobile + ":" + b.no));
        }
        s.beneficiaries.remove(b);
        return Reply.ok(beneficiaries(s));
    }

    // DMRSDBO: CM, RNO, OTP
    Reply submitDeleteOtp(Request req) {
        Sender s = senders.get(req.get("CM").trim());
        if (s == null) return notRegistered();
        Beneficiary b = find(s, req.get("RNO"));
        if (b == null) return Reply.error(1, "Invalid Beneficiary");
        if (!st.useOtp("DBOTP:" + s.mobile + ":" + b.no, req.get("OTP"))) return Reply.error(1, "Invalid OTP");
        s.beneficiaries.remove(b);
        return Reply.ok(beneficiaries(s));
    }

    // DMRDBO: CM, RNO
    Reply resendDeleteOtp(Request req) {
        Sender s = senders.get(req.get("CM").trim());
        if (s == null) return notRegistered();
        Beneficiary b = find(s, req.get("RNO"));
        if (b == null) return Reply.error(1, "Invalid Beneficiary");
        return Reply.ok("OTP sent to " + s.mobile).with("OTP", st.newOtp("DBOTP:" + s.mobile + ":" + b.no));
    }

    // DMRVB: CM, BN, BKID, ACNO, IFSC, BENEID -> the holder's name as the bank has it (RNM)
    Reply verifyBeneficiary(Request req) {
        Sender s = senders.get(req.get("CM").trim());
        if (s == null) return notRegistered();
        if (!banks.containsKey(req.get("BKID").trim())) return Reply.error(1, "Invalid Bank");
        String holder = accounts.get(req.get("ACNO").trim());
        if (holder == null || req.get("IFSC").isBlank()) return Reply.error(1, "Account not found");
        for (Beneficiary b : s.beneficiaries) {
            if (b.id.equals(req.get("BENEID").trim())) {
                b.name = holder;
                b.status = 1;
            }
        }
        return Reply.ok("Account verified. Account holder: " + holder).with("RNM", holder);
    }
}
