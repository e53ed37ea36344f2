// Stand-in for the service the app calls: the UPI methods (com.SolriLia) and the shared transaction charge.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

final class UpiMethods {
    private UpiMethods() {}

    private static final BigDecimal MIN_CHARGE = new BigDecimal("10.00");
    private static final BigDecimal NEFT_CHARGE = new BigDecimal("5.00");
    private static final String[] KYC_TAGS = {"BAV", "BADNO", "BPNNO", "BADD", "BCT", "BSTT", "BPCD", "BEML"};

    static void register(StubServer s) {
        s.register("DMRCMN_GetTransactionCharge", UpiMethods::transactionCharge);
        s.register("DMRCMN_UPITransaction", UpiMethods::upiTransaction);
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
}
