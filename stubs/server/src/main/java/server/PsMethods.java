// Stand-in for the service the app calls: the PayScript money transfer methods (DMRService.asmx) and
// the search of known beneficiaries by account number.
package server;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;

final class PsMethods {
    private static final DateTimeFormatter DOB = DateTimeFormatter.ofPattern("d/M/yyyy");

    static final class Sender {
        final int cno;
        final String mobile, name;
        BigDecimal limit;
        boolean verified;
        String otp;
        /** Accounts whose holder's name this sender had checked: they are added without an OTP. */
        final Set<String> checkedAccounts = new HashSet<>();

        Sender(int cno, String mobile, String name, BigDecimal limit, boolean verified) {
            this.cno = cno;
            this.mobile = mobile;
            this.name = name;
            this.limit = limit;
            this.verified = verified;
        }
    }

    static final class Beneficiary {
        final String rid, mobile, bankId, accountNo, ifsc;
        final Sender sender;
        String name, otp, lastTxn = "";
        int active, checked;

        Beneficiary(String rid, Sender sender, String name, String mobile, String bankId, String accountNo, String ifsc) {
            this.rid = rid;
            this.sender = sender;
            this.name = name;
            this.mobile = mobile;
            this.bankId = bankId;
            this.accountNo = accountNo;
            this.ifsc = ifsc;
        }
    }

    private final State st;
    private final Random random = new Random();
    private final BigDecimal limit, verifyCharge;
    private final Map<String, Sender> senders = new LinkedHashMap<>();
    private final List<Beneficiary> beneficiaries = new ArrayList<>();
    /** Bank id -> name, master IFSC, 1 when names can be checked. */
    private final Map<String, String[]> banks = new TreeMap<>();
    /** Account number -> holder's name. */
    private final Map<String, String> accounts = new LinkedHashMap<>();
    /** Unknown mobile -> the registration's reference (STATERESP) and its OTP. */
    private final Map<String, String[]> registrations = new LinkedHashMap<>();
    private int nextCno = 5000;

    private PsMethods(State st) {
        this.st = st;
        limit = new BigDecimal(st.seed.getProperty("ps.limit", "25000.00").trim());
        verifyCharge = new BigDecimal(st.seed.getProperty("ps.verifycharge", "0.00").trim());
        Set<String> keys = new TreeSet<>(st.seed.stringPropertyNames());
        for (String key : keys) {
            String[] v = st.seed.getProperty(key).trim().split("\\|");
            if (key.startsWith("ps.bank.")) banks.put(key.substring(8), v);
            else if (key.startsWith("ps.account.")) accounts.put(key.substring(11), v[0]);
            else if (key.startsWith("ps.sender.")) {
                String mobile = key.substring(10);
                senders.put(mobile, new Sender(++nextCno, mobile, v[0] + " " + v[1], limit, v[2].equals("1")));
            }
        }
        for (String key : keys) {
            String[] v = st.seed.getProperty(key).trim().split("\\|");
            if (key.startsWith("ps.beneficiary.")) {
                Beneficiary b = new Beneficiary(key.substring(15), senders.get(v[0]), v[1], v[2], v[3], v[4], v[5]);
                b.active = Integer.parseInt(v[6]);
                b.checked = Integer.parseInt(v[7]);
                beneficiaries.add(b);
            }
        }
    }

    static void register(StubServer s) {
        PsMethods ps = new PsMethods(s.state());
        s.state().beneficiaryTables.put("PS_DMTBeneficiary", ps::searchAccount);
        s.register("PS_FetchCustomer", ps::fetchCustomer);
        s.register("PS_ResendCOTP", ps::resendCustomerOtp);
        s.register("PS_VerifyCustomer", ps::verifyCustomer);
        s.register("PS_AddCustomer", ps::addCustomer);
        s.register("PS_GetTransactionCharge", ps::charge);
        s.register("PS_TransactionRequest", ps::transfer);
        s.register("PS_DeleteBeneficiary", ps::deleteBeneficiary);
        s.register("PS_SubmitDBOTP", ps::submitDeleteOtp);
        s.register("PS_ResendDBOTP", ps::resendDeleteOtp);
        s.register("PS_BenenameVerify", ps::checkName);
        s.register("PS_ResendROTP", ps::resendBeneficiaryOtp);
        s.register("PS_SubmitABOTP", ps::submitBeneficiaryOtp);
        s.register("PS_GetBankList", ps::bankList);
        s.register("PS_AddBeneficiary", ps::addBeneficiary);
        s.register("DMR_SearchBeneficiary", ps::searchBeneficiary);
    }

    /** A new OTP, texted to the mobile number. */
    private String otp(String mobile) {
        String otp = String.format("%06d", random.nextInt(1_000_000));
        st.sms.put(mobile, otp);
        return otp;
    }

    /** The sender named by CM: its mobile number or its customer number. */
    private Sender sender(Request req) {
        String cm = req.get("CM").trim();
        for (Sender s : senders.values()) {
            if (s.verified && (s.mobile.equals(cm) || String.valueOf(s.cno).equals(cm))) return s;
        }
        return null;
    }

    private Beneficiary beneficiary(Sender s, String rid) {
        for (Beneficiary b : beneficiaries) {
            if (b.sender == s && b.rid.equals(rid.trim())) return b;
        }
        return null;
    }

    private List<Map<String, Object>> list(Sender s) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Beneficiary b : beneficiaries) {
            if (b.sender != s) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("RNO", b.rid);
            m.put("RID", b.rid);
            m.put("RNM", b.name);
            m.put("RMNO", b.mobile);
            m.put("RBID", b.bankId);
            m.put("RBNM", banks.get(b.bankId)[0]);
            m.put("RIFSC", b.ifsc);
            m.put("RACNO", b.accountNo);
            m.put("ASTATUS", b.active);
            m.put("VERIFY", b.checked);
            list.add(m);
        }
        return list;
    }

    private static boolean digits(String s, int min, int max) {
        return s.matches("\\d{" + min + "," + max + "}");
    }

    // PSFC: CM. 0 = the sender with its beneficiaries; 3 = its mobile awaits the OTP; 2 = unknown (registration OTP sent).
    Reply fetchCustomer(Request req) {
        String mobile = req.get("CM").trim();
        if (!digits(mobile, 10, 10)) return Reply.error(1, "Invalid Mobile Number");
        Sender s = senders.get(mobile);
        if (s == null) {
            String[] reg = {st.nextId("SR"), otp(mobile)};
            registrations.put(mobile, reg);
            return Reply.error(2, "Sender not registered. Kindly register the sender; OTP sent to " + mobile)
                    .with("STATERESP", reg[0]).with("OTP", reg[1]);
        }
        if (!s.verified) return Reply.error(3, "Sender mobile not verified. Kindly enter the OTP sent to " + mobile);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CNO", s.cno);
        m.put("CMNO", s.mobile);
        m.put("CNM", s.name);
        m.put("LIMIT", Reply.money(s.limit));
        m.put("RVC", Reply.money(verifyCharge));
        m.put("IMPS", 1);
        m.put("NEFT", 1);
        m.put("RECP", list(s));
        return Reply.ok(m);
    }

    // NRCOTP: CM. A new OTP for a sender whose mobile awaits it, or for a pending registration.
    Reply resendCustomerOtp(Request req) {
        String mobile = req.get("CM").trim();
        Sender s = senders.get(mobile);
        if (s != null && !s.verified) {
            s.otp = otp(mobile);
            return Reply.ok("OTP sent to " + mobile).with("OTP", s.otp);
        }
        String[] reg = registrations.get(mobile);
        if (reg != null) {
            reg[1] = otp(mobile);
            return Reply.ok("OTP sent to " + mobile).with("OTP", reg[1]);
        }
        return Reply.error(1, "No OTP pending for " + mobile);
    }

    // NVC: CM, OTP
    Reply verifyCustomer(Request req) {
        Sender s = senders.get(req.get("CM").trim());
        if (s == null || s.verified || s.otp == null || !s.otp.equals(req.get("OTP").trim())) {
            return Reply.error(1, "Invalid OTP");
        }
        s.verified = true;
        s.otp = null;
        return Reply.ok("Sender verified successfully");
    }

    // ADDC: CM, FNAME, LNAME, ADDR, AD2, AD3, PINCODE, CITY, GSTATE, DOB, STATERESP, otp
    Reply addCustomer(Request req) {
        String mobile = req.get("CM").trim();
        if (senders.containsKey(mobile)) return Reply.error(1, "Sender already registered");
        String[] reg = registrations.get(mobile);
        if (reg == null || !reg[0].equals(req.get("STATERESP").trim())) return Reply.error(1, "Kindly fetch the sender first");
        if (req.get("FNAME").isBlank() || req.get("LNAME").isBlank()) return Reply.error(1, "Invalid Sender Name");
        if (!digits(req.get("PINCODE").trim(), 6, 6)) return Reply.error(1, "Invalid Pincode");
        if (st.seed.getProperty("state." + req.get("GSTATE").trim()) == null) return Reply.error(1, "Invalid State");
        try {
            if (!LocalDate.parse(req.get("DOB").trim(), DOB).isBefore(LocalDate.now().minusYears(18))) {
                return Reply.error(1, "Sender must be at least 18 years old");
            }
        } catch (DateTimeParseException e) {
            return Reply.error(1, "Invalid Date of Birth");
        }
        if (!reg[1].equals(req.get("otp").trim())) return Reply.error(1, "Invalid OTP");
        registrations.remove(mobile);
        senders.put(mobile, new Sender(++nextCno, mobile, req.get("FNAME").trim() + " " + req.get("LNAME").trim(), limit, true));
        return Reply.ok("Sender registered successfully");
    }

    /** PS MODE 2 is IMPS (1%, at least 10.00), MODE 1 NEFT (5.00): the shared charge's modes 1 and 2. */
    private static BigDecimal charge(BigDecimal amount, String mode) {
        return switch (mode.trim()) {
            case "2" -> UpiMethods.charge(amount, "1");
            case "1" -> UpiMethods.charge(amount, "2");
            default -> null;
        };
    }

    /** Why this transfer cannot go, or null. */
    private String refusal(Sender s, Beneficiary b, BigDecimal amount, BigDecimal charge) {
        if (s == null) return "Sender not found";
        if (b == null || b.active != 1) return "Beneficiary not active";
        if (amount == null) return "Invalid Amount";
        if (charge == null) return "Invalid Mode";
        if (amount.compareTo(s.limit) > 0) return "Amount exceeds the sender's remaining limit of " + Reply.money(s.limit);
        return null;
    }

    // PSTC: CM (customer no), RNO (beneficiary id), AMT, MODE
    Reply charge(Request req) {
        Sender s = sender(req);
        BigDecimal amount = req.amount("AMT");
        BigDecimal charge = amount == null ? null : charge(amount, req.get("MODE"));
        String refusal = refusal(s, s == null ? null : beneficiary(s, req.get("RNO")), amount, charge);
        return refusal != null ? Reply.error(1, refusal) : Reply.ok(Reply.money(charge));
    }

    // PSTR: CM, RNO, AMT, MODE, LG, LT, GAC
    Reply transfer(Request req) {
        Sender s = sender(req);
        Beneficiary b = s == null ? null : beneficiary(s, req.get("RNO"));
        BigDecimal amount = req.amount("AMT");
        BigDecimal charge = amount == null ? null : charge(amount, req.get("MODE"));
        String refusal = refusal(s, b, amount, charge);
        if (refusal != null) return Reply.error(1, refusal);
        if (st.balance.compareTo(amount.add(charge)) < 0) return Reply.error(1, "Insufficient Balance");
        st.balance = st.balance.subtract(amount.add(charge));
        s.limit = s.limit.subtract(amount);
        String id = st.nextId("PS");
        b.lastTxn = LocalDate.now().toString();
        // This agent earns no discount and owes nothing (OS): its balance is prepaid.
        return Reply.ok("Transaction Successful. Txn Id: " + id)
                .with("BALANCE", Reply.money(st.balance)).with("DISCOUNT", "0.00").with("OS", "0.00")
                .with("LIMIT", Reply.money(s.limit));
    }

    // DLDC: CM, RNO. The sender confirms a delete with an OTP.
    Reply deleteBeneficiary(Request req) {
        Sender s = sender(req);
        Beneficiary b = s == null ? null : beneficiary(s, req.get("RNO"));
        if (b == null) return Reply.error(1, "Beneficiary not found");
        b.otp = otp(s.mobile);
        return Reply.ok("OTP sent to " + s.mobile).with("OTPREQ", 1).with("OTP", b.otp);
    }

    // NSDBOTP: CM, RNO, OTP
    Reply submitDeleteOtp(Request req) {
        Sender s = sender(req);
        Beneficiary b = s == null ? null : beneficiary(s, req.get("RNO"));
        if (b == null || b.otp == null || !b.otp.equals(req.get("OTP").trim())) return Reply.error(1, "Invalid OTP");
        beneficiaries.remove(b);
        return Reply.ok(list(s));
    }

    // NRDBOTP: CM, RNO
    Reply resendDeleteOtp(Request req) {
        Sender s = sender(req);
        Beneficiary b = s == null ? null : beneficiary(s, req.get("RNO"));
        if (b == null || b.otp == null) return Reply.error(1, "No delete pending for this beneficiary");
        b.otp = otp(s.mobile);
        return Reply.ok("OTP sent to " + s.mobile).with("OTP", b.otp);
    }

    // BCVRY: CM, RNM, PSBID, ACCNO, IFSC, BMN (+ RID for a beneficiary already added). Costs the agent the fee.
    Reply checkName(Request req) {
        Sender s = sender(req);
        if (s == null) return Reply.error(1, "Sender not found");
        String[] bank = banks.get(req.get("PSBID").trim());
        if (bank == null) return Reply.error(1, "Invalid Bank");
        if (!bank[2].equals("1")) return Reply.error(1, "Name check is not available for " + bank[0]);
        String account = req.get("ACCNO").trim();
        String holder = accounts.get(account);
        if (holder == null) return Reply.error(1, "Account not found at " + bank[0]);
        if (st.balance.compareTo(verifyCharge) < 0) return Reply.error(1, "Insufficient Balance");
        st.balance = st.balance.subtract(verifyCharge);
        s.checkedAccounts.add(account);
        Beneficiary b = beneficiary(s, req.get("RID"));
        if (b != null && b.accountNo.equals(account)) {
            b.name = holder;
            b.checked = 1;
        }
        return Reply.ok("Account holder: " + holder).with("RNM", holder).with("BALANCE", Reply.money(st.balance));
    }

    // NROTP: CM, RNO. A new OTP for a beneficiary that waits for one.
    Reply resendBeneficiaryOtp(Request req) {
        Sender s = sender(req);
        Beneficiary b = s == null ? null : beneficiary(s, req.get("RNO"));
        if (b == null || b.active == 1) return Reply.error(1, "No OTP pending for this beneficiary");
        b.otp = otp(s.mobile);
        return Reply.ok("OTP sent to " + s.mobile).with("OTP", b.otp);
    }

    // NSABOTP: CM, RNO, OTP. Activates the beneficiary.
    Reply submitBeneficiaryOtp(Request req) {
        Sender s = sender(req);
        Beneficiary b = s == null ? null : beneficiary(s, req.get("RNO"));
        if (b == null || b.active == 1 || b.otp == null || !b.otp.equals(req.get("OTP").trim())) {
            return Reply.error(1, "Invalid OTP");
        }
        b.active = 1;
        b.otp = null;
        return Reply.ok(list(s));
    }

    // PSGB
    Reply bankList(Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String[]> e : banks.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("BANKID", Integer.parseInt(e.getKey()));
            m.put("BANKNAME", e.getValue()[0]);
            m.put("MASTERIFSC", e.getValue()[1]);
            m.put("ACCVERIFY", Integer.parseInt(e.getValue()[2]));
            list.add(m);
        }
        return Reply.ok(list);
    }

    // ADDBC: CM, RNM, BID, RMNO, ACCNO, IFSC, VERIFIED. An account whose name the sender had checked is
    // added at once; any other waits for the sender's OTP.
    Reply addBeneficiary(Request req) {
        Sender s = sender(req);
        if (s == null) return Reply.error(1, "Sender not found");
        String bankId = req.get("BID").trim();
        if (!banks.containsKey(bankId)) return Reply.error(1, "Invalid Bank");
        String account = req.get("ACCNO").trim();
        String ifsc = req.get("IFSC").trim().toUpperCase();
        if (req.get("RNM").isBlank()) return Reply.error(1, "Invalid Recipient Name");
        if (!digits(req.get("RMNO").trim(), 10, 10)) return Reply.error(1, "Invalid Recipient Mobile Number");
        if (!digits(account, 6, 18)) return Reply.error(1, "Invalid Account Number");
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return Reply.error(1, "Invalid IFSC Code");
        for (Beneficiary b : beneficiaries) {
            if (b.sender == s && b.accountNo.equals(account)) return Reply.error(1, "Beneficiary already added");
        }
        Beneficiary b = new Beneficiary(st.nextId("R"), s, req.get("RNM").trim(), req.get("RMNO").trim(), bankId, account, ifsc);
        beneficiaries.add(b);
        if (s.checkedAccounts.contains(account)) {
            b.active = 1;
            b.checked = 1;
            return Reply.ok(list(s)).with("OTPREQ", 0);
        }
        b.otp = otp(s.mobile);
        return Reply.ok("OTP sent to " + s.mobile).with("OTPREQ", 1).with("RNO", b.rid).with("OTP", b.otp);
    }

    // DSB: CM, AN, CTN (the table: PS_DMTBeneficiary here, DMRCMN_Beneficiary in DmrMethods). Beneficiaries
    // of any sender with this account number.
    Reply searchBeneficiary(Request req) {
        Function<String, List<Map<String, Object>>> table = st.beneficiaryTables.get(req.get("CTN").trim());
        if (table == null) return Reply.error(1, "Unknown beneficiary table");
        List<Map<String, Object>> list = table.apply(req.get("AN").trim());
        return list.isEmpty() ? Reply.error(1, "No Record Found") : Reply.ok(list);
    }

    /** The PS_DMTBeneficiary table's search. */
    private List<Map<String, Object>> searchAccount(String account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Beneficiary b : beneficiaries) {
            if (!b.accountNo.equals(account)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("BN", b.name);
            m.put("BKN", banks.get(b.bankId)[0]);
            m.put("IFS", b.ifsc);
            m.put("ACN", b.accountNo);
            m.put("VER", String.valueOf(b.checked));
            m.put("LTD", b.lastTxn);
            list.add(m);
        }
        return list;
    }
}
