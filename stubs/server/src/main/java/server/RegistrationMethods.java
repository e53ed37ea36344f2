// Stand-in for the service the app calls: member registration (com.SolriLia.Registration) and the address masters.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class RegistrationMethods {
    /** The members registered so far, by mobile number. */
    private final Map<String, Map<String, Object>> members = new LinkedHashMap<>();

    private RegistrationMethods() {}

    static void register(StubServer s) {
        RegistrationMethods m = new RegistrationMethods();
        s.register("GetPatternList", req -> list(req, "pattern.", "PATTERNID", "PATTERNNAME"));
        s.register("GetGroupList", req -> list(req, "group.", "GROUPID", "GROUPNAME"));
        s.register("GetMembershipSchemeList", req -> list(req, "scheme.", "SCMID", "SCMNAME"));
        s.register("GetCityTalukaDistMaster", RegistrationMethods::cityTalukaDistrict);
        s.register("MemberRegistration", m::memberRegistration);
        s.register("GetMemberList", req -> Reply.ok(new ArrayList<>(m.members.values())));
    }

    /** Seed keys <prefix><id>=<name> (or <parentId>:<name>), by id; with a parent, only its children. */
    private static Map<String, String> seed(Request req, String prefix, String parent) {
        Map<String, String> rows = new TreeMap<>();
        for (String key : req.state().seed.stringPropertyNames()) {
            if (!key.startsWith(prefix)) continue;
            String value = req.state().seed.getProperty(key).trim();
            if (parent == null) rows.put(key.substring(prefix.length()), value);
            else if (value.startsWith(parent + ":")) rows.put(key.substring(prefix.length()), value.substring(parent.length() + 1));
        }
        return rows;
    }

    private static List<Map<String, Object>> rows(Map<String, String> seed, String idKey, String nameKey) {
        List<Map<String, Object>> rows = new ArrayList<>();
        seed.forEach((id, name) -> rows.add(new LinkedHashMap<>(Map.of(idKey, id, nameKey, name))));
        return rows;
    }

    static Reply list(Request req, String prefix, String idKey, String nameKey) {
        List<Map<String, Object>> rows = rows(seed(req, prefix, null), idKey, nameKey);
        return rows.isEmpty() ? Reply.error(1, "No Record Found") : Reply.ok(rows);
    }

    // GCTDM: TYPE 0 = districts of STID, 1 = talukas of DISID, 2 = cities of TAID (an unknown parent has none).
    static Reply cityTalukaDistrict(Request req) {
        return switch (req.get("TYPE").trim()) {
            case "0" -> Reply.ok(rows(seed(req, "district.", req.get("STID").trim()), "DISID", "DISNM"));
            case "1" -> Reply.ok(rows(seed(req, "taluka.", req.get("DISID").trim()), "TAID", "TANM"));
            case "2" -> Reply.ok(rows(seed(req, "city.", req.get("TAID").trim()), "CITYID", "CITYNM"));
            default -> Reply.error(1, "Invalid Type");
        };
    }

    // MREG: REGBY, FIRM, FNAME, LNAME, MOBILE, EMAIL, GROUPID, PATTERNID, SCMID, PANNO, AADHARNO, STID, CTID, PC
    Reply memberRegistration(Request req) {
        String mobile = req.get("MOBILE").trim();
        if (!mobile.matches("\\d{10}")) return Reply.error(1, "Invalid Mobile No");
        if (members.containsKey(mobile)) return Reply.error(1, "Mobile No " + mobile + " is already registered");
        if (req.get("FIRM").isBlank() || req.get("FNAME").isBlank() || req.get("LNAME").isBlank())
            return Reply.error(1, "Please enter the firm and the member's name");
        String pattern = seed(req, "pattern.", null).get(req.get("PATTERNID").trim());
        if (pattern == null) return Reply.error(1, "Invalid Discount");
        if (!seed(req, "group.", null).containsKey(req.get("GROUPID").trim())) return Reply.error(1, "Invalid Group");
        if (!req.get("SCMID").isBlank() && !seed(req, "scheme.", null).containsKey(req.get("SCMID").trim()))
            return Reply.error(1, "Invalid Scheme");
        if (!seed(req, "state.", null).containsKey(req.get("STID").trim())) return Reply.error(1, "Please select a state");
        if (!seed(req, "city.", null).containsKey(req.get("CTID").trim())) return Reply.error(1, "Please select a city");

        String id = req.state().nextId("");
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("FIRMNAME", req.get("FIRM").trim());
        member.put("MEMBERNAME", req.get("FNAME").trim() + " " + req.get("LNAME").trim());
        member.put("MOBILENO", mobile);
        member.put("COMMISSION", pattern);
        member.put("BALANCE", "0.00");
        member.put("MEMBERID", id);
        member.put("MEMBERCODE", "M" + id);
        member.put("DMRBAL", "0.00");
        members.put(mobile, member);
        return Reply.ok("Member registered successfully. Member Code: M" + id);
    }
}
