// Stand-in for the service the app calls: the DMR money transfer methods (com.solritra.dmrcmnmoneytransfer):
// senders, their OTPs and eKYC, banks, beneficiaries (added, searched, verified), bank gateways, transfers
// and their report.
package server;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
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

    /** status: Pending, Success, Failed, Refunded or Hold (the report's status filter, in that order); utr: the bank's reference. */
    record Transfer(String id, LocalDateTime date, Sender sender, Beneficiary beneficiary, BigDecimal amount,
                    BigDecimal charge, String mode, String gateway, String status, String utr) {}

    record Gateway(int id, String name, String api) {}

    private final State st;
    private final BigDecimal newSenderLimit, verifyCharge;
    private final Map<String, Sender> senders = new LinkedHashMap<>();
    /** Bank id -> name, master IFSC, 1 when its accounts can be verified. */
    private final Map<String, String[]> banks = new LinkedHashMap<>();
    /** Beneficiaries added under SPTP 2, by RNO, until the sender's OTP confirms them. */
    private final Map<String, Beneficiary> pending = new LinkedHashMap<>();
    private final Map<String, Sender> pendingFor = new LinkedHashMap<>();
    /** Account holders' names as their banks hold them, by account number. */
    private final Map<String, String> accounts = new LinkedHashMap<>();
    private final List<Gateway> gateways = new ArrayList<>();
    final List<Transfer> transfers = new ArrayList<>();

    private DmrMethods(State st) {
        this.st = st;
        newSenderLimit = new BigDecimal(st.seed.getProperty("dmr.limit", "25000.00").trim());
        verifyCharge = new BigDecimal(st.seed.getProperty("dmr.verifycharge", "0.00").trim());
        // Senders before their beneficiaries ("dmr.sender..." sorts after "dmr.beneficiary...").
        for (String type : new String[]{"sender", "beneficiary", "bank", "account", "gateway", "transfer"}) {
            for (String key : new TreeSet<>(st.seed.stringPropertyNames())) {
                String[] k = key.split("\\.");
                if (k.length < 3 || !k[0].equals("dmr") || !k[1].equals(type)) continue;
                String[] v = st.seed.getProperty(key).trim().split("\\|");
                switch (type) {
                    case "sender" -> senders.put(k[2], new Sender(senders.size() + 1, k[2], v[0], v[1], new BigDecimal(v[2])));
                    case "beneficiary" -> senders.get(k[2]).beneficiaries.add(new Beneficiary(st.nextId(""), v[0], v[1], v[2], v[3], v[4]));
                    case "bank" -> banks.put(k[2], v);
                    case "account" -> accounts.put(k[2], v[0]);
                    case "gateway" -> gateways.add(new Gateway(Integer.parseInt(k[2]), v[0], v[1]));
                    default -> seedTransfer(k[2], v);
                }
            }
        }
    }

    /** dmr.transfer.<id>=<yyyy-MM-ddTHH:mm>|<sender mobile>|<beneficiary account>|<amount>|<IMPS|NEFT>|<status>|<UTR> */
    private void seedTransfer(String id, String[] v) {
        Sender s = senders.get(v[1]);
        Beneficiary b = s.beneficiaries.stream().filter(x -> x.account.equals(v[2])).findFirst().orElseThrow();
        BigDecimal amount = new BigDecimal(v[3]);
        transfers.add(new Transfer(id, LocalDateTime.parse(v[0]), s, b, amount,
                UpiMethods.charge(amount, v[4].equals("IMPS") ? "1" : "2"), v[4], "", v[5], v[6]));
    }

    private String bankName(String bankId) {
        String[] bank = banks.get(bankId);
        return bank == null ? "" : bank[0];
    }

    static void register(StubServer s) {
        DmrMethods m = new DmrMethods(s.state());
        s.state().beneficiaryTables.put("DMRCMN_Beneficiary", m::searchAccount);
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
        s.register("DMRCMN_GetBankList", m::bankList);
        s.register("DMRCMN_AddBeneficiary", m::addBeneficiary);
        s.register("DMRCMN_SubmitABOTP", m::submitAddOtp);
        s.register("DMRCMN_ResendABOTP", m::resendAddOtp);
        s.register("DMRCMN_TransactionReport", m::report);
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
            m.put("RBNM", bankName(b.bankId));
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

    // DMRGO: CUSTOMERNO. OTPREQ 1: the OTP must come back with OTPREF.
    Reply generateOtp(Request req) {
        Sender s = senders.get(req.get("CUSTOMERNO").trim());
        if (s == null) return notRegistered();
        String ref = st.nextId("OTP");
        return Reply.ok("OTP sent to " + s.mobile).with("OTPREF", ref).with("OTPREQ", 1).with("OTP", st.newOtp(ref));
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
        transfers.add(new Transfer(id, LocalDateTime.now(), s, b, amount, charge,
                mode.equals("1") ? "IMPS" : "NEFT", otpPath ? g.name() : "", "Success", st.nextId("UTR")));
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

    // DMRVB: CM, BN, BKID, ACNO, IFSC, BENEID (a listed beneficiary's row), KYCTYPE (2: OTPREF and OTP
    // from DMRGO) -> the holder's name as the bank has it (RNM)
    Reply verifyBeneficiary(Request req) {
        Sender s = senders.get(req.get("CM").trim());
        if (s == null) return notRegistered();
        if (!banks.containsKey(req.get("BKID").trim())) return Reply.error(1, "Invalid Bank");
        String holder = accounts.get(req.get("ACNO").trim());
        if (holder == null || req.get("IFSC").isBlank()) return Reply.error(1, "Account not found");
        if (req.get("KYCTYPE").trim().equals("2") && !st.useOtp(req.get("OTPREF").trim(), req.get("OTP"))) {
            return Reply.error(1, "Invalid OTP");
        }
        for (Beneficiary b : s.beneficiaries) {
            if (b.id.equals(req.get("BENEID").trim())) {
                b.name = holder;
                b.status = 1;
            }
        }
        return Reply.ok("Account verified. Account holder: " + holder).with("RNM", holder);
    }

    // DMRGBL
    Reply bankList(Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String[]> e : banks.entrySet()) {
            list.add(Map.of("BANKID", Integer.parseInt(e.getKey()), "BANKNAME", e.getValue()[0],
                    "MASTERIFSC", e.getValue()[1], "ACCVERIFY", Integer.parseInt(e.getValue()[2])));
        }
        return Reply.ok(list);
    }

    // DMRAB: CM, RNM, RMNO, BKID, ACNO, IFSC, SPTP. Under SPTP 2 the sender confirms with an OTP (OTPREQ 1,
    // RNO); otherwise added at once: STMSG the sender's list, no OTPREQ.
    Reply addBeneficiary(Request req) {
        Sender s = senders.get(req.get("CM").trim());
        if (s == null || !s.status.equals("verified")) return Reply.error(1, "Invalid Sender");
        String bankId = req.get("BKID").trim(), account = req.get("ACNO").trim();
        String ifsc = req.get("IFSC").trim().toUpperCase();
        if (!banks.containsKey(bankId)) return Reply.error(1, "Invalid Bank");
        if (req.get("RNM").isBlank()) return Reply.error(1, "Invalid Recipient Name");
        if (!req.get("RMNO").trim().matches("\\d{10}")) return Reply.error(1, "Invalid Recipient Mobile No");
        if (!account.matches("\\d{6,18}")) return Reply.error(1, "Invalid Account No");
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return Reply.error(1, "Invalid IFSC Code");
        for (Beneficiary b : s.beneficiaries) {
            if (b.account.equals(account)) return Reply.error(1, "Beneficiary already added");
        }
        Beneficiary b = new Beneficiary(st.nextId(""), req.get("RNM").trim(), req.get("RMNO").trim(), bankId, ifsc, account);
        if (!req.get("SPTP").trim().equals("2")) {
            s.beneficiaries.add(b);
            return Reply.ok(beneficiaries(s));
        }
        pending.put(b.no, b);
        pendingFor.put(b.no, s);
        return Reply.ok("OTP sent to " + s.mobile).with("OTPREQ", 1).with("RNO", b.no)
                .with("OTP", st.newOtp("ABOTP:" + b.no));
    }

    // DMRSABO: CM, RNO, OTP -> the sender's list with the beneficiary added
    Reply submitAddOtp(Request req) {
        String no = req.get("RNO").trim();
        Sender s = pendingFor.get(no);
        if (s == null || !s.mobile.equals(req.get("CM").trim())) return Reply.error(1, "Invalid Beneficiary");
        if (!st.useOtp("ABOTP:" + no, req.get("OTP"))) return Reply.error(1, "Invalid OTP");
        s.beneficiaries.add(pending.remove(no));
        pendingFor.remove(no);
        return Reply.ok(beneficiaries(s));
    }

    // DMRRABO: CM, RNO
    Reply resendAddOtp(Request req) {
        String no = req.get("RNO").trim();
        Sender s = pendingFor.get(no);
        if (s == null || !s.mobile.equals(req.get("CM").trim())) return Reply.error(1, "Invalid Beneficiary");
        return Reply.ok("OTP sent to " + s.mobile).with("OTP", st.newOtp("ABOTP:" + no));
    }

    /** DMR_SearchBeneficiary's DMR table: every sender's beneficiaries with this account number. */
    private List<Map<String, Object>> searchAccount(String account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Sender s : senders.values()) {
            for (Beneficiary b : s.beneficiaries) {
                if (!b.account.equals(account)) continue;
                String last = "";
                for (Transfer t : transfers) if (t.beneficiary() == b) last = t.date().format(SHOWN);
                list.add(Map.of("BN", b.name, "BKN", bankName(b.bankId), "IFS", b.ifsc, "ACN", b.account,
                        "VER", String.valueOf(b.status), "LTD", last));
            }
        }
        return list;
    }

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/yyyy");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    /** The report's ST: -1 all, else the position of the status here. */
    private static final List<String> STATUSES = List.of("Pending", "Success", "Failed", "Refunded", "Hold");

    // DMRTRP: FDT, TDT (d/M/yyyy), ST, SMN, RMN (either mobile may be empty) -> the transfers, oldest first
    Reply report(Request req) {
        LocalDate from, to;
        try {
            from = LocalDate.parse(req.get("FDT").trim(), DAY);
            to = LocalDate.parse(req.get("TDT").trim(), DAY);
        } catch (DateTimeParseException e) {
            return Reply.error(1, "Invalid Date");
        }
        if (from.isAfter(to)) return Reply.error(1, "Invalid Date Range");
        int status;
        try {
            status = Integer.parseInt(req.get("ST").trim());
        } catch (NumberFormatException e) {
            return Reply.error(1, "Invalid Status");
        }
        String smn = req.get("SMN").trim(), rmn = req.get("RMN").trim();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Transfer t : transfers) {
            LocalDate day = t.date().toLocalDate();
            if (day.isBefore(from) || day.isAfter(to)) continue;
            if (status >= 0 && STATUSES.indexOf(t.status()) != status) continue;
            if (!smn.isEmpty() && !t.sender().mobile.equals(smn)) continue;
            if (!rmn.isEmpty() && !t.beneficiary().mobile.equals(rmn)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("TID", t.id());
            m.put("TD", t.date().format(SHOWN));
            m.put("CN", t.sender().name);
            m.put("CM", t.sender().mobile);
            m.put("RN", t.beneficiary().name);
            m.put("RM", t.beneficiary().mobile);
            m.put("BN", bankName(t.beneficiary().bankId));
            m.put("AC", t.beneficiary().account);
            m.put("AMT", Reply.money(t.amount()));
            m.put("UTR", t.utr());
            m.put("FEE", Reply.money(t.charge()));
            m.put("CH", Reply.money(t.charge()));
            m.put("STC", t.mode());
            m.put("ST", t.status());
            m.put("REM", t.gateway().isEmpty() ? t.status() : t.status() + " via " + t.gateway());
            m.put("RNO", transfers.indexOf(t) + 1);
            rows.add(m);
        }
        return rows.isEmpty() ? Reply.error(1, "No transactions found") : Reply.ok(rows);
    }
}
