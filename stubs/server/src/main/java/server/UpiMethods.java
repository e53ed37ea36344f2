// Stand-in for the service the app calls: the UPI methods (com.SolriLia) and the shared transaction charge.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UpiMethods {
    private UpiMethods() {}

    private static final BigDecimal MIN_CHARGE = new BigDecimal("10.00");
    private static final BigDecimal NEFT_CHARGE = new BigDecimal("5.00");
    private static final String[] KYC_TAGS = {"BAV", "BADNO", "BPNNO", "BADD", "BCT", "BSTT", "BPCD", "BEML"};
    /** The report's status ids (the app's scanstatusID; "0" = all). */
    private static final Map<String, String> STATUS_IDS = Map.of("Success", "1", "Pending", "2", "Failed", "3");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/yyyy");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    static void register(StubServer s) {
        s.register("DMRCMN_GetTransactionCharge", UpiMethods::transactionCharge);
        s.register("DMRCMN_UPITransaction", UpiMethods::upiTransaction);
        s.register("DMRCMN_UPIVerify", UpiMethods::verify);
        s.register("DMRCMN_UPICustomerData", UpiMethods::customerData);
        s.register("DMRCMN_UPITransactionReport", UpiMethods::report);
    }

    /** MODE 6 (UPI) and 1 (IMPS): 1% of the amount, at least 10.00; MODE 2 (NEFT): 5.00; other modes: null. */
    static BigDecimal charge(BigDecimal amount, String mode) {
        return switch (mode.trim()) {
            case "1", "6" -> amount.multiply(new BigDecimal("0.01")).setScale(2, RoundingMode.HALF_UP).max(MIN_CHARGE);
            case "2" -> NEFT_CHARGE;
            default -> null;
        };
    }

    // DMRGTC: CM, RNO, AMT, MODE, SPTP
    static Reply transactionCharge(Request req) {
        BigDecimal amount = req.amount("AMT");
        if (amount == null) return Reply.error(1, "Invalid Amount");
        BigDecimal charge = charge(amount, req.get("MODE"));
        if (charge == null) return Reply.error(1, "Invalid Mode");
        // OTPREF: a DMR quote under SPTP 2 sends the sender an OTP that the transfer must carry.
        if (!req.get("SPTP").trim().equals("2")) return Reply.ok(Reply.money(charge)).with("OTPREF", "");
        String ref = req.state().nextId("OTP");
        return Reply.ok(Reply.money(charge)).with("OTPREF", ref).with("OTP", req.state().newOtp(ref));
    }

    // UPITR: CUMOB, CUNM, UPIID, BNM, AMT, LT, LG, GAC, TMOD, SPTP (+ KYC_TAGS for SPTP 15)
    static Reply upiTransaction(Request req) {
        State st = req.state();
        BigDecimal amount = req.amount("AMT");
        if (amount == null) return Reply.error(1, "Invalid Amount");
        if (req.get("UPIID").isBlank()) return Reply.error(1, "Invalid UPI ID");
        BigDecimal charge = charge(amount, "6");
        if (st.balance.compareTo(amount.add(charge)) < 0) return Reply.error(1, "Insufficient Balance");

        Map<String, String> kyc = new LinkedHashMap<>();
        if (req.get("SPTP").trim().equals("15")) {
            for (String tag : KYC_TAGS) kyc.put(tag, req.get(tag));
        }
        st.balance = st.balance.subtract(amount.add(charge));
        String id = st.nextId("UPI");
        st.upiTransactions.add(new State.UpiTxn(id, LocalDateTime.now(), req.get("CUMOB"), req.get("CUNM"),
                req.get("UPIID"), req.get("BNM"), amount, charge, "Success", req.get("SPTP"), kyc));
        return Reply.ok("Transaction Successful. Txn Id: " + id).with("BALANCE", Reply.money(st.balance));
    }

    // UPIVR: CUMOB, CUNM, UPIID, LT, LG, GAC, TMOD, SPTP. Known IDs (seed upi.*) answer the holder's name as RNM.
    static Reply verify(Request req) {
        String name = req.state().upiNames.get(req.get("UPIID").trim());
        if (name == null) return Reply.error(1, "UPI ID not found: " + req.get("UPIID"));
        return Reply.ok("UPI ID " + req.get("UPIID").trim() + " belongs to " + name).with("RNM", name);
    }

    // DMRUCD: UPIID, SPTP. The KYC details of the last type-15 payment to the UPI ID; STCODE 2 when there is none.
    static Reply customerData(Request req) {
        List<State.UpiTxn> txns = req.state().upiTransactions;
        for (int i = txns.size() - 1; i >= 0; i--) {
            State.UpiTxn t = txns.get(i);
            if (t.upiId().equalsIgnoreCase(req.get("UPIID").trim()) && !t.kyc().isEmpty()) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("BAN", t.kyc().get("BADNO"));
                data.put("BPN", t.kyc().get("BPNNO"));
                data.put("BAD", t.kyc().get("BADD"));
                data.put("BCT", t.kyc().get("BCT"));
                data.put("BPC", t.kyc().get("BPCD"));
                data.put("BEM", t.kyc().get("BEML"));
                for (String key : req.state().seed.stringPropertyNames()) {
                    if (key.startsWith("state.") && req.state().seed.getProperty(key).trim().equals(t.kyc().get("BSTT")))
                        data.put("BST", Integer.parseInt(key.substring(6)));
                }
                return Reply.ok(data);
            }
        }
        return Reply.error(2, "No KYC details saved for this UPI ID. Please enter them.");
    }

    // DMRTRP: FDT, TDT (d/M/yyyy), ST (status id, 0 = all), TRNID, ACNO (UPI ID), SPTP, RMN, SMN.
    static Reply report(Request req) {
        LocalDate from, to;
        try {
            from = LocalDate.parse(req.get("FDT").trim(), DAY);
            to = LocalDate.parse(req.get("TDT").trim(), DAY);
        } catch (DateTimeParseException e) {
            return Reply.error(1, "Invalid Date");
        }
        if (from.isAfter(to)) return Reply.error(1, "From Date must not be after To Date");
        String status = req.get("ST").trim();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.UpiTxn t : req.state().upiTransactions) {
            LocalDate day = t.date().toLocalDate();
            if (day.isBefore(from) || day.isAfter(to)) continue;
            if (!status.equals("0") && !status.equals(STATUS_IDS.get(t.status()))) continue;
            if (!req.get("TRNID").isBlank() && !t.id().equalsIgnoreCase(req.get("TRNID").trim())) continue;
            if (!req.get("ACNO").isBlank() && !t.upiId().equalsIgnoreCase(req.get("ACNO").trim())) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("TID", t.id());
            row.put("TD", t.date().format(SHOWN));
            row.put("CN", t.senderName());
            row.put("CM", t.senderMobile());
            row.put("RN", t.payee());
            row.put("RM", "");
            row.put("BN", "UPI");
            row.put("AC", t.upiId());
            row.put("AMT", Reply.money(t.amount()));
            row.put("UTR", "");
            row.put("FEE", Reply.money(t.charge()));
            row.put("CH", Reply.money(t.charge()));
            row.put("ST", t.status());
            row.put("STC", STATUS_IDS.get(t.status()));
            row.put("REM", "");
            row.put("RNO", rows.size() + 1);
            rows.add(row);
        }
        if (rows.isEmpty()) return Reply.error(1, "No transactions found");
        return Reply.ok(rows);
    }
}
