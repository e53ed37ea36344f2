// Stand-in for the service the app calls: the AEPS gateway (com.nornenix) and its AppService.asmx methods.
package server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AepsMethods {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    private final State st;
    /** AEPS banks by IIN (Method 1), and the bank master for the agent's own accounts (Method 101). */
    private final Map<Long, String> aepsBanks = new TreeMap<>();
    private final Map<Long, String> bankMaster = new TreeMap<>();
    private final List<AgentBank> agentBanks = new ArrayList<>();
    /** Customer account balances, keyed "Aadhaar:IIN"; a new account opens with the seed's balance. */
    private final Map<String, BigDecimal> accounts = new LinkedHashMap<>();
    private final List<Txn> txns = new ArrayList<>();

    record AgentBank(long bankId, String account, String ifsc) {}

    /** account: "Aadhaar:IIN"; bankRef: the 12-digit bank reference (RRN). */
    record Txn(String id, String type, LocalDateTime date, String account, String mobile, String bank,
               BigDecimal amount, BigDecimal balance, String bankRef) {}

    private AepsMethods(State st) {
        this.st = st;
        for (String key : st.seed.stringPropertyNames()) {
            String value = st.seed.getProperty(key).trim();
            if (key.startsWith("aeps.iin.")) aepsBanks.put(Long.parseLong(key.substring(9)), value);
            if (key.startsWith("aeps.bank.")) bankMaster.put(Long.parseLong(key.substring(10)), value);
            if (key.startsWith("aeps.agentbank.")) {
                String[] f = value.split("\\|");
                agentBanks.add(new AgentBank(Long.parseLong(f[0]), f[1], f[2]));
            }
        }
    }

    static void register(StubServer s) {
        AepsMethods m = new AepsMethods(s.state());
        s.registerGateway("NPWAPI:1", m::aepsBankList);
        s.registerGateway("NPWAPI:101", m::bankMasterList);
        s.registerGateway("NPWAPI:7", m::addAgentBank);
        for (String method : new String[]{"2", "3", "4", "5"}) s.registerGateway("NPWAPIWH:" + method, m::transaction);
        s.register("NPWA_GetAgentBankList", m::agentBankList);
        s.register("NPWA_AEPSTrnRecData", m::receipt);
        s.register("NPWA_SessionClose", m::closeSession);
    }

    /** {"Success":..,"Error":..}: the app reads the text "null" as absent. */
    private static String result(String success, String error, String trnId) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("Success", success);
        r.put("Error", error);
        if (trnId != null) r.put("TrnID", trnId);
        return Json.write(r);
    }

    private static String error(String message) {
        return result(null, message, null);
    }

    // Method=1: [{IIN, BankName}]
    private String aepsBankList(GatewayRequest req) {
        List<Map<String, Object>> list = new ArrayList<>();
        aepsBanks.forEach((iin, name) -> list.add(Map.of("IIN", iin, "BankName", name)));
        return Json.write(list);
    }

    // Method=101: [{BankID, BankName}]
    private String bankMasterList(GatewayRequest req) {
        List<Map<String, Object>> list = new ArrayList<>();
        bankMaster.forEach((id, name) -> list.add(Map.of("BankID", id, "BankName", name)));
        return Json.write(list);
    }

    /** The Base64 JSON CData (form field or query, else the body), or null when it does not decode. */
    private static Map<String, String> cdata(GatewayRequest req) {
        String b64 = req.get("CData").isBlank() ? req.body() : req.get("CData");
        try {
            return Json.readFlat(new String(Base64.getMimeDecoder().decode(b64.trim()), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Why the request's gateway session is refused, or null when it is the agent's open session. */
    private String sessionError(Map<String, String> in) {
        if (!st.seed.getProperty("aeps.sessionid", "").trim().equals(in.get("SSNID"))
                || !st.seed.getProperty("aeps.askey", "").trim().equals(in.get("ASKEY"))) return "Invalid Session";
        return st.aepsSessionOpen ? null : "Session Closed, please login again";
    }

    // Method=7: CData {SSNID, ASKEY, Method, BKID, ACNO, IFSC}
    private String addAgentBank(GatewayRequest req) {
        Map<String, String> in = cdata(req);
        if (in == null) return error("Invalid Request");
        String refused = sessionError(in);
        if (refused != null) return error(refused);
        long bankId;
        try {
            bankId = Long.parseLong(String.valueOf(in.get("BKID")));
        } catch (NumberFormatException e) {
            return error("Please Select Bank");
        }
        String account = String.valueOf(in.get("ACNO")).trim();
        String ifsc = String.valueOf(in.get("IFSC")).trim().toUpperCase();
        if (!bankMaster.containsKey(bankId)) return error("Please Select Bank");
        if (!account.matches("\\d{9,18}")) return error("Invalid Account Number");
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return error("Invalid IFSC Code");
        for (AgentBank b : agentBanks) {
            if (b.account().equals(account) && b.bankId() == bankId) return error("Account already registered");
        }
        agentBanks.add(new AgentBank(bankId, account, ifsc));
        return result("Bank account added successfully", null, null);
    }

    // NPWAGABL: STMSG = [{BKID, BKNM}], the name followed by the account number
    private Reply agentBankList(Request req) {
        if (agentBanks.isEmpty()) return Reply.error(1, "No bank account registered");
        List<Map<String, Object>> list = new ArrayList<>();
        for (AgentBank b : agentBanks) {
            list.add(Map.of("BKID", b.bankId(), "BKNM", bankMaster.get(b.bankId()) + " - " + b.account()));
        }
        return Reply.ok(list);
    }

    // Method=2 cash withdraw, 3 balance enquiry, 4 mini statement, 5 Aadhaar Pay:
    // CData {SSNID, ASKEY, Method, UID, CNO, BIN, BNM, AMT, TMD, LAT, LNG, KYCTYP, RDCI}
    private String transaction(GatewayRequest req) {
        Map<String, String> in = cdata(req);
        if (in == null) return error("Invalid Request");
        String refused = sessionError(in);
        if (refused != null) return error(refused);
        String method = req.get("Method");
        String uid = String.valueOf(in.get("UID")).trim();
        String mobile = String.valueOf(in.get("CNO")).trim();
        if (!uid.matches("\\d{12}")) return error("Invalid Aadhaar Number");
        if (!mobile.matches("\\d{10}")) return error("Invalid Mobile Number");
        String bank;
        try {
            bank = aepsBanks.get(Long.parseLong(String.valueOf(in.get("BIN"))));
        } catch (NumberFormatException e) {
            bank = null;
        }
        if (bank == null) return error("Please Select Bank");
        // The biometric match is the device's; a PID block that parses and whose capture succeeded (Resp errCode 0)
        // is accepted.
        String pid = StubServer.unescape(String.valueOf(in.get("RDCI"))).trim();
        if (!pid.matches("(?s)(<\\?xml[^>]*>\\s*)?<PidData\\b.*</PidData>")) return error("Invalid Biometric Data, please capture again");
        if (!"0".equals(respAttribute(pid, "errCode"))) return error("Biometric capture failed: " + respAttribute(pid, "errInfo"));

        String key = uid + ":" + in.get("BIN");
        BigDecimal balance = accounts.computeIfAbsent(key,
                k -> new BigDecimal(st.seed.getProperty("aeps.customer.balance", "0").trim()));
        if (method.equals("4")) return result(statement(key, bank, balance), null, null);

        BigDecimal amount = BigDecimal.ZERO;
        String type = "Balance Enquiry";
        if (!method.equals("3")) {
            try {
                amount = new BigDecimal(String.valueOf(in.get("AMT")).trim());
            } catch (NumberFormatException e) {
                amount = BigDecimal.ZERO;
            }
            if (amount.signum() <= 0) return error("Invalid Amount");
            if (amount.compareTo(balance) > 0) return error("Insufficient Balance in Customer Account");
            balance = balance.subtract(amount);
            accounts.put(key, balance);
            // The customer takes cash (or pays) at the agent: the agent's wallet is credited.
            st.balance = st.balance.add(amount);
            type = method.equals("5") ? "Aadhaar Pay" : "Cash Withdrawal";
        }
        String id = st.nextId("AEPS");
        txns.add(new Txn(id, type, LocalDateTime.now(), key, mobile, bank, amount, balance,
                String.format("%012d", Long.parseLong(st.nextId("")))));
        String message = method.equals("3")
                ? "Balance Enquiry Successful. Account Balance : " + Reply.money(balance)
                : type + " of Rs " + Reply.money(amount) + " Successful. Txn Id : " + id;
        return result(message, null, id);
    }

    /** An attribute of the PID block's Resp element, or "" when it has none. */
    private static String respAttribute(String pid, String name) {
        Matcher m = Pattern.compile("<Resp\\b[^>]*\\s" + name + "=\"([^\"]*)\"").matcher(pid);
        return m.find() ? m.group(1) : "";
    }

    /** The account's money movements, newest first, and its balance, as an HTML table. */
    private String statement(String key, String bank, BigDecimal balance) {
        StringBuilder html = new StringBuilder("<table><tr><th colspan=\"3\">" + bank + " Mini Statement</th></tr>");
        for (int i = txns.size() - 1; i >= 0; i--) {
            Txn t = txns.get(i);
            if (t.account().equals(key) && t.amount().signum() > 0) {
                html.append("<tr><td>").append(DATE.format(t.date())).append("</td><td>").append(t.type())
                        .append("</td><td>Dr ").append(Reply.money(t.amount())).append("</td></tr>");
            }
        }
        return html.append("<tr><td colspan=\"3\">Balance : ").append(Reply.money(balance)).append("</td></tr></table>").toString();
    }

    // NPWAAEPSTRD: TID -> STMSG = the transaction's receipt data
    private Reply receipt(Request req) {
        for (Txn t : txns) {
            if (t.id().equals(req.get("TID").trim())) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("FRNM", st.seed.getProperty("aeps.member", "").trim());
                r.put("TRNID", t.id());
                r.put("ARNO", t.bankRef().substring(6));
                r.put("TRNTYP", t.type());
                r.put("TRNDATE", DATE.format(t.date()));
                r.put("BKNM", t.bank());
                r.put("CMOBNO", t.mobile());
                r.put("UIDVID", "XXXXXXXX" + t.account().substring(8, 12));
                r.put("BRNO", t.bankRef());
                r.put("STATUS", "Success");
                r.put("AMT", Reply.money(t.amount()));
                r.put("CCF", "0.00");
                r.put("ABL", Reply.money(t.balance()));
                return Reply.ok(r);
            }
        }
        return Reply.error(1, "Transaction Not Found");
    }

    // NPWASC
    private Reply closeSession(Request req) {
        st.aepsSessionOpen = false;
        return Reply.ok("Session Closed");
    }
}
