/*
 * Stand-in for the app's web API server, written for local runs and tests. The app asks for
 * http://app-service.example/portal/public/api/<name>; with the JVM's http.proxyHost/proxyPort
 * pointing here the request arrives with that absolute URI (or a plain path) and is routed on the
 * part after "/api/". Bodies are form-urlencoded or multipart (file part "image"). Every answer is
 * JSON {"code", "message", "response"}, always with HTTP 200. Uploaded images are kept in memory
 * and served again under /portal/public/uploads/<n>.jpg. The records live in Store.
 */
package com.lanbevel.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter NEW_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store = new Store();

    /** One request: its form fields, its uploaded files and the Host it was sent to. */
    private static class Request {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, Store.Upload> files = new HashMap<>();
        String host;
        String arg;

        String get(String name) {
            String value = fields.get(name);
            return value == null ? "" : value.trim();
        }

        boolean has(String name) {
            return fields.containsKey(name);
        }
    }

    /** Thrown to end a request with an error answer. */
    private static class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Stub server could not start on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = start(port);
        System.out.println("Stub server on port " + stub.port());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path == null) {
                path = "";
            }
            int api = path.indexOf("/api/");
            int uploads = path.indexOf("/uploads/");
            if (api >= 0) {
                Request request = read(exchange);
                String[] parts = path.substring(api + 5).split("/");
                request.arg = parts.length > 1 ? parts[1] : "";
                JSONObject answer;
                // Routing holds the lock on store, so the cached thread pool still changes the
                // records one request at a time. Upload reads take the same lock.
                synchronized (store) {
                    answer = route(parts[0], request);
                }
                send(exchange, 200, "application/json; charset=UTF-8",
                        answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (uploads >= 0) {
                Store.Upload upload;
                synchronized (store) {
                    upload = store.uploads.get(path.substring(uploads + 9));
                }
                if (upload == null) {
                    send(exchange, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, upload.contentType, upload.data);
                }
            } else {
                send(exchange, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=UTF-8", ("" + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.host = exchange.getRequestHeaders().getFirst("Host");
        if (request.host == null || request.host.isEmpty()) {
            request.host = "127.0.0.1:" + port();
        }
        parseForm(exchange.getRequestURI().getRawQuery(), request.fields);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(type), request);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.fields);
        }
        return request;
    }

    private static void parseForm(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String contentType) {
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String value = p.substring(9).trim();
                if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return "";
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        if (boundary.isEmpty()) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
                start += 2;
            } else if (start < body.length && body[start] == '\n') {
                start += 1;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= start + 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= start + 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int contentStart = headerEnd + 4;
            if (headerEnd < 0 || headerEnd > end) {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                contentStart = headerEnd + 2;
            }
            if (headerEnd >= 0 && headerEnd <= end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                String name = null;
                String fileName = null;
                String partType = null;
                for (String line : headers.split("\r?\n")) {
                    int colon = line.indexOf(':');
                    if (colon < 0) {
                        continue;
                    }
                    String header = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                    String value = line.substring(colon + 1).trim();
                    if (header.equals("content-disposition")) {
                        Matcher m = NAME.matcher(value);
                        if (m.find()) {
                            name = m.group(1);
                        }
                        m = FILE_NAME.matcher(value);
                        if (m.find()) {
                            fileName = m.group(1);
                        }
                    } else if (header.equals("content-type")) {
                        partType = value;
                    }
                }
                byte[] content = Arrays.copyOfRange(body, Math.min(contentStart, end), end);
                if (name != null) {
                    if (fileName != null) {
                        if (content.length > 0) {
                            String type = partType;
                            if (type == null || type.isEmpty() || type.startsWith("application/octet-stream")) {
                                type = fileName.toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg";
                            }
                            request.files.put(name, new Store.Upload(content, type));
                        }
                    } else {
                        request.fields.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- routing

    private JSONObject route(String name, Request r) throws JSONException {
        try {
            switch (name) {
                case "teacherLogin": return teacherLogin(r);
                case "getAlldatabyID": return schoolInfo(r);
                case "updateProfile": return updateProfile(r);
                case "schoolsRegisters": return register(r);
                case "adminlogin": return adminLogin(r);
                case "forgotPassword": return forgotPassword(r);
                case "changePassword": return changePassword(r, true);
                case "confirmPassword": return changePassword(r, false);
                case "getDistrictDetail": return districts();
                case "getVillegetDetail": return villages(r);
                case "getSabhaCds": return sabhaCds();
                case "addCdData": return addCd(r);
                case "getSchoolCdData": return schoolCds(r);
                case "deleteCDRecord": return deleteCd(r);
                case "getStudentData": return studentData(r);
                case "addStudentData": return addStudentData(r);
                case "updateStudentData": return updateStudentData(r);
                case "deleteReport": return deleteReport(r);
                case "getPrasang": return prasangPage(r);
                case "searchPrasang": return searchPrasang(r);
                case "addPrasang": return addPrasang(r);
                case "updatePrasang": return updatePrasang(r);
                case "getPrasangByAdmin": return adminPrasangs(r);
                case "approveMandirPrasangs": return approvePrasang(r);
                case "getAllSchoolList": return schoolList(r);
                case "MandirDistributerData": return mandirs();
                case "approveSchoolRequest": return approveSchool(r);
                case "updateDistributer": return updateDistributer(r);
                case "addComplain": return addComplain(r, false);
                case "addComplainForGuest": return addComplain(r, true);
                case "getComplainList": return complaints(r);
                default: throw new Failure("404", "Unknown API: " + name);
            }
        } catch (Failure f) {
            JSONObject answer = answer(f.code, f.getMessage(), new JSONObject());
            if (name.equals("getPrasang")) {
                answer.put("total_row", 0);
            }
            return answer;
        }
    }

    private static JSONObject answer(String code, String message, Object response) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("message", message);
        answer.put("response", response);
        return answer;
    }

    private static JSONObject ok(String message, Object response) throws JSONException {
        return answer("200", message, response);
    }

    private static void require(Request r, String... names) throws Failure {
        for (String name : names) {
            if (r.get(name).isEmpty()) {
                throw new Failure("400", "Missing field: " + name);
            }
        }
    }

    private String imageUrl(Request r, String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return "";
        }
        return "http://" + r.host + "/portal/public/uploads/" + fileName;
    }

    /** Stores the "image" file part if the request has one and returns its file name, else null. */
    private String saveImage(Request r) {
        Store.Upload upload = r.files.get("image");
        if (upload == null) {
            return null;
        }
        String fileName = store.newId() + (upload.contentType.contains("png") ? ".png" : ".jpg");
        store.uploads.put(fileName, upload);
        return fileName;
    }

    private static JSONArray parseArray(Request r, String name) throws Failure {
        String text = r.get(name);
        if (text.isEmpty()) {
            return new JSONArray();
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            throw new Failure("400", "Invalid " + name + ": not a JSON array");
        }
    }

    // ---------------------------------------------------------------- schools

    private JSONObject schoolJson(Store.School s) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("school_id", s.id);
        for (String field : Store.SCHOOL_FIELDS) {
            o.put(field, s.get(field));
        }
        o.put("teacher_name", s.teacherName());
        JSONArray standards = new JSONArray();
        for (Store.Standard st : s.standards) {
            JSONObject j = new JSONObject();
            j.put("id", st.id);
            j.put("standard", st.standard);
            j.put("total_student", st.totalStudent);
            standards.put(j);
        }
        o.put("statndard", standards);
        o.put("is_change_pwd", s.isChangePwd);
        o.put("is_approved", s.isApproved);
        o.put("mandir_id", s.mandirId);
        o.put("distributer_id", s.distributerId);
        return o;
    }

    private Store.School school(Request r, String field) throws Failure {
        require(r, field);
        return found(store.school(r.get(field)), "School");
    }

    /** The looked-up record, or a 404 naming what was not found. */
    private static <T> T found(T record, String what) throws Failure {
        if (record == null) {
            throw new Failure("404", what + " not found");
        }
        return record;
    }

    private JSONObject teacherLogin(Request r) throws Failure, JSONException {
        require(r, "mobile_no", "password");
        Store.School school = store.schoolByMobile(r.get("mobile_no"));
        if (school == null) {
            throw new Failure("404", "This mobile number is not registered");
        }
        if (!school.password.equals(r.get("password"))) {
            throw new Failure("401", "Wrong password");
        }
        if (school.isApproved.equals("0")) {
            throw new Failure("403", "Your school is waiting for approval");
        }
        if (!school.isApproved.equals("1")) {
            throw new Failure("403", "Your school registration was rejected");
        }
        return ok("Login successful", schoolJson(school));
    }

    private JSONObject schoolInfo(Request r) throws Failure, JSONException {
        return ok("School details", schoolJson(school(r, "school_id")));
    }

    /** Copies the register fields that the request has into the school. */
    private static void applyFields(Request r, Store.School s) {
        for (String field : Store.SCHOOL_FIELDS) {
            if (r.has(field)) {
                s.info.put(field, r.get(field));
            }
        }
    }

    /** Adds each {std, student} of the array, or updates the count of a standard the school has. */
    private void addStandards(Store.School s, JSONArray array) throws Failure {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            String std = item == null ? "" : item.optString("std", "").trim();
            if (std.isEmpty()) {
                throw new Failure("400", "Invalid standard: each entry needs std");
            }
            String student = item.optString("student", "").trim();
            Store.Standard found = null;
            for (Store.Standard st : s.standards) {
                if (st.standard.equals(std)) {
                    found = st;
                }
            }
            if (found == null) {
                s.standards.add(store.standard(std, student));
            } else {
                found.totalStudent = student;
            }
        }
    }

    private JSONObject register(Request r) throws Failure, JSONException {
        require(r, "school_name", "mobile_no", "first_name", "district", "taluka", "village");
        if (store.schoolByMobile(r.get("mobile_no")) != null) {
            throw new Failure("409", "This mobile number is already registered");
        }
        JSONArray standards = parseArray(r, "standard");
        Store.School school = new Store.School();
        applyFields(r, school);
        addStandards(school, standards);
        school.id = store.newId();
        school.password = store.newPassword();
        school.isChangePwd = 0;
        school.isApproved = "0";
        store.schools.add(school);
        // The new password is only printed to standard output here, though the answer says it is
        // sent to the mobile number. AppTestCase.register finds it there by matching "Password for
        // <mobile>: ".
        System.out.println("Password for " + school.get("mobile_no") + ": " + school.password);
        JSONObject response = new JSONObject();
        response.put("school_id", school.id);
        return ok("Registration successful. The password is sent to your mobile number", response);
    }

    private JSONObject updateProfile(Request r) throws Failure, JSONException {
        Store.School school = school(r, "school_id");
        if (r.has("mobile_no")) {
            Store.School other = store.schoolByMobile(r.get("mobile_no"));
            if (other != null && other != school) {
                throw new Failure("409", "This mobile number is already registered");
            }
        }
        JSONArray add = parseArray(r, "standard");
        JSONArray remove = parseArray(r, "del_standard");
        applyFields(r, school);
        for (int i = 0; i < remove.length(); i++) {
            JSONObject item = remove.optJSONObject(i);
            if (item == null) {
                continue;
            }
            int stdId = Store.parseId(item.optString("std_id", ""));
            String std = item.optString("std", "");
            school.standards.removeIf(st -> st.id == stdId || (stdId < 0 && st.standard.equals(std)));
        }
        addStandards(school, add);
        return ok("Profile updated", schoolJson(school));
    }

    private JSONObject adminLogin(Request r) throws Failure, JSONException {
        require(r, "email", "password");
        Store.Admin admin = store.admin(r.get("email"));
        if (admin == null) {
            throw new Failure("404", "This email is not registered");
        }
        if (!admin.password.equals(r.get("password"))) {
            throw new Failure("401", "Wrong password");
        }
        JSONObject response = new JSONObject();
        response.put("email", admin.email);
        response.put("is_type", admin.isType);
        response.put("mandir_id", admin.mandirId);
        return ok("Login successful", response);
    }

    private JSONObject forgotPassword(Request r) throws Failure, JSONException {
        require(r, "mobile_no");
        Store.School school = store.schoolByMobile(r.get("mobile_no"));
        if (school == null) {
            throw new Failure("404", "This mobile number is not registered");
        }
        school.password = store.newPassword();
        // As in register, the new password reaches no phone. It only appears on standard output.
        System.out.println("Password for " + school.get("mobile_no") + ": " + school.password);
        return ok("A new password is sent to your mobile number", new JSONObject());
    }

    private JSONObject changePassword(Request r, boolean firstLogin) throws Failure, JSONException {
        require(r, "school_id", "old_password", "new_password");
        Store.School school = school(r, "school_id");
        if (!school.password.equals(r.get("old_password"))) {
            throw new Failure("401", "Old password is wrong");
        }
        school.password = r.get("new_password");
        if (firstLogin) {
            school.isChangePwd = 1;
        }
        return ok("Password changed", new JSONObject());
    }

    private JSONObject districts() throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Map<String, List<String>>> d : store.districts.entrySet()) {
            JSONArray talukas = new JSONArray();
            for (String taluka : d.getValue().keySet()) {
                talukas.put(new JSONObject().put("taluka_name", taluka));
            }
            list.put(new JSONObject().put("district_name", d.getKey()).put("taluka_detail", talukas));
        }
        JSONObject answer = ok("Districts", list);
        answer.put("district_value", Store.DISTRICT_CAPTION);
        answer.put("taluka_value", Store.TALUKA_CAPTION);
        return answer;
    }

    private JSONObject villages(Request r) throws Failure, JSONException {
        require(r, "district_name", "taluka_name");
        Map<String, List<String>> talukas = store.districts.get(r.get("district_name"));
        List<String> villages = talukas == null ? null : talukas.get(r.get("taluka_name"));
        if (villages == null) {
            throw new Failure("404", "Unknown district or taluka");
        }
        JSONArray list = new JSONArray();
        for (String village : villages) {
            list.put(new JSONObject().put("village_name", village));
        }
        return ok("Villages", list);
    }

    // ---------------------------------------------------------------- CDs and reports

    private JSONObject sabhaCds() throws JSONException {
        JSONArray list = new JSONArray();
        for (Store.SabhaCd cd : store.sabhaCds) {
            list.put(new JSONObject().put("id", cd.id).put("cd_title", cd.title));
        }
        return ok("Sabha CDs", list);
    }

    private JSONObject schoolCdJson(Store.SchoolCd cd) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("school_cd_id", cd.id);
        o.put("school_id", cd.schoolId);
        o.put("sabha_cd_id", cd.sabhaCdId);
        o.put("cd_title", cd.title);
        o.put("date", cd.date);
        o.put("count", store.reportCount(cd));
        return o;
    }

    private JSONObject addCd(Request r) throws Failure, JSONException {
        require(r, "school_id", "sabha_cd_id", "date");
        Store.School school = school(r, "school_id");
        Store.SabhaCd sabhaCd = found(store.sabhaCd(r.get("sabha_cd_id")), "Sabha CD");
        Store.SchoolCd cd = new Store.SchoolCd();
        cd.id = store.newId();
        cd.schoolId = school.id;
        cd.sabhaCdId = sabhaCd.id;
        cd.title = sabhaCd.title;
        cd.date = r.get("date");
        store.schoolCds.add(cd);
        return ok("CD confirmed", schoolCdJson(cd));
    }

    private JSONObject schoolCds(Request r) throws Failure, JSONException {
        Store.School school = school(r, "school_id");
        JSONArray list = new JSONArray();
        for (Store.SchoolCd cd : store.schoolCds) {
            if (cd.schoolId == school.id) {
                list.put(schoolCdJson(cd));
            }
        }
        return ok("Confirmed CDs", list);
    }

    private JSONObject deleteCd(Request r) throws Failure, JSONException {
        require(r, "id");
        Store.SchoolCd cd = found(store.schoolCd(r.get("id")), "CD record");
        if (store.reportCount(cd) > 0) {
            throw new Failure("400", "This CD has reports and cannot be deleted");
        }
        store.schoolCds.remove(cd);
        return ok("CD deleted", new JSONObject());
    }

    private JSONObject reportJson(Request r, Store.Report report) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", report.id);
        o.put("school_cd_id", report.schoolCdId);
        o.put("school_id", report.schoolId);
        o.put("sabha_cd_id", report.sabhaCdId);
        o.put("comment", report.comment);
        o.put("date", DATE.format(report.created));
        o.put("newdate", NEW_DATE.format(report.created));
        o.put("image", imageUrl(r, report.image));
        JSONArray standards = new JSONArray();
        for (Store.ReportStd st : report.standards) {
            JSONObject j = new JSONObject();
            j.put("id", st.id);
            j.put("sabha_cd_id", report.sabhaCdId);
            j.put("school_id", report.schoolId);
            j.put("std", st.std);
            j.put("total_student", st.totalStudent);
            j.put("view_student", st.viewStudent);
            standards.put(j);
        }
        o.put("statndard", standards);
        return o;
    }

    /** Reads the report standards [{std_id, std, student, total_student}]. */
    private List<Store.ReportStd> reportStandards(JSONArray array) throws Failure {
        List<Store.ReportStd> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            String std = item == null ? "" : item.optString("std", "").trim();
            if (std.isEmpty()) {
                throw new Failure("400", "Invalid standard: each entry needs std");
            }
            Store.ReportStd st = new Store.ReportStd();
            st.id = store.newId();
            st.std = std;
            st.viewStudent = item.optString("student", "").trim();
            st.totalStudent = item.optString("total_student", "").trim();
            list.add(st);
        }
        return list;
    }

    private JSONObject studentData(Request r) throws Failure, JSONException {
        require(r, "school_cd_id");
        Store.SchoolCd cd = found(store.schoolCd(r.get("school_cd_id")), "CD record");
        JSONArray list = new JSONArray();
        for (Store.Report report : store.reports) {
            if (report.schoolCdId == cd.id) {
                list.put(reportJson(r, report));
            }
        }
        return ok("Reports", list);
    }

    private JSONObject addStudentData(Request r) throws Failure, JSONException {
        require(r, "school_cd_id", "standard");
        Store.SchoolCd cd = found(store.schoolCd(r.get("school_cd_id")), "CD record");
        List<Store.ReportStd> standards = reportStandards(parseArray(r, "standard"));
        if (standards.isEmpty()) {
            throw new Failure("400", "Missing field: standard");
        }
        Store.Report report = new Store.Report();
        report.id = store.newId();
        report.schoolCdId = cd.id;
        report.schoolId = cd.schoolId;
        report.sabhaCdId = cd.sabhaCdId;
        report.comment = r.get("comment");
        report.created = LocalDate.now();
        report.standards = standards;
        String image = saveImage(r);
        report.image = image == null ? "" : image;
        store.reports.add(report);
        return ok("Report added", reportJson(r, report));
    }

    private JSONObject updateStudentData(Request r) throws Failure, JSONException {
        require(r, "sabha_id");
        Store.Report report = found(store.report(r.get("sabha_id")), "Report");
        List<Store.ReportStd> standards = reportStandards(parseArray(r, "standard"));
        if (r.has("comment")) {
            report.comment = r.get("comment");
        }
        if (!standards.isEmpty()) {
            report.standards = standards;
        }
        String image = saveImage(r);
        if (image != null) {
            report.image = image;
        }
        return ok("Report updated", reportJson(r, report));
    }

    private JSONObject deleteReport(Request r) throws Failure, JSONException {
        require(r, "id");
        Store.Report report = found(store.report(r.get("id")), "Report");
        store.reports.remove(report);
        return ok("Report deleted", new JSONObject());
    }

    // ---------------------------------------------------------------- prasangs

    private JSONObject prasangJson(Request r, Store.Prasang p) throws JSONException {
        Store.School school = store.school("" + p.schoolId);
        JSONObject o = new JSONObject();
        o.put("id", p.id);
        o.put("school_id", p.schoolId);
        o.put("school_name", school == null ? "" : school.get("school_name"));
        o.put("title", p.title);
        o.put("description", p.description);
        o.put("image", imageUrl(r, p.image));
        o.put("footer", school == null ? "" : school.get("school_name") + ", " + school.get("village") + ", " + school.get("taluka"));
        o.put("school_co_ordinator", school == null ? "" : school.teacherName());
        o.put("is_approved", p.isApproved);
        return o;
    }

    /** Approved prasangs, newest first. */
    private List<Store.Prasang> approved() {
        List<Store.Prasang> list = new ArrayList<>();
        for (int i = store.prasangs.size() - 1; i >= 0; i--) {
            if (store.prasangs.get(i).isApproved.equals("1")) {
                list.add(store.prasangs.get(i));
            }
        }
        return list;
    }

    private JSONObject prasangPage(Request r) throws Failure, JSONException {
        int page = Store.parseId(r.arg);
        if (page < 1) {
            throw new Failure("400", "Page must be a number from 1");
        }
        List<Store.Prasang> list = approved();
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            items.put(prasangJson(r, list.get(i)));
        }
        JSONObject answer = ok("Prasangs", items);
        answer.put("total_row", list.size());
        return answer;
    }

    private JSONObject searchPrasang(Request r) throws Failure, JSONException {
        require(r, "school_name");
        String wanted = r.get("school_name").toLowerCase(Locale.ROOT);
        JSONArray items = new JSONArray();
        for (Store.Prasang p : approved()) {
            if (store.schoolName(p.schoolId).toLowerCase(Locale.ROOT).contains(wanted)) {
                items.put(prasangJson(r, p));
            }
        }
        return ok(items.length() == 0 ? "No prasang found" : "Prasangs", items);
    }

    private JSONObject addPrasang(Request r) throws Failure, JSONException {
        require(r, "school_id", "title", "description");
        Store.School school = school(r, "school_id");
        Store.Prasang p = new Store.Prasang();
        p.id = store.newId();
        p.schoolId = school.id;
        p.title = r.get("title");
        p.description = r.get("description");
        String image = saveImage(r);
        p.image = image == null ? "" : image;
        p.isApproved = "0";
        store.prasangs.add(p);
        return ok("Prasang sent for approval", prasangJson(r, p));
    }

    private JSONObject updatePrasang(Request r) throws Failure, JSONException {
        require(r, "prasang_id");
        Store.Prasang p = found(store.prasang(r.get("prasang_id")), "Prasang");
        if (!r.get("title").isEmpty()) {
            p.title = r.get("title");
        }
        if (!r.get("description").isEmpty()) {
            p.description = r.get("description");
        }
        String image = saveImage(r);
        if (image != null) {
            p.image = image;
        }
        return ok("Prasang updated", prasangJson(r, p));
    }

    /** Checks is_type ("0" all, "1" one mandir) and answers whether a school's mandir is seen. */
    private static String adminMandir(Request r) throws Failure {
        require(r, "is_type");
        String type = r.get("is_type");
        if (type.equals("0")) {
            return null;
        }
        if (type.equals("1")) {
            require(r, "mandir_id");
            return r.get("mandir_id");
        }
        throw new Failure("400", "Unknown is_type: " + type);
    }

    private JSONObject adminPrasangs(Request r) throws Failure, JSONException {
        String mandir = adminMandir(r);
        JSONArray items = new JSONArray();
        for (int i = store.prasangs.size() - 1; i >= 0; i--) {
            Store.Prasang p = store.prasangs.get(i);
            if (mandir == null || mandir.equals(store.mandirOf(p.schoolId))) {
                items.put(prasangJson(r, p));
            }
        }
        return ok("Prasangs", items);
    }

    private JSONObject approvePrasang(Request r) throws Failure, JSONException {
        require(r, "prasang_id", "is_approved");
        Store.Prasang p = found(store.prasang(r.get("prasang_id")), "Prasang");
        String value = r.get("is_approved");
        if (!value.equals("0") && !value.equals("1") && !value.equals("2")) {
            throw new Failure("400", "is_approved must be 0, 1 or 2");
        }
        p.isApproved = value;
        return ok(value.equals("1") ? "Prasang approved" : value.equals("2") ? "Prasang rejected" : "Prasang reset",
                prasangJson(r, p));
    }

    // ---------------------------------------------------------------- admin: schools

    private JSONObject schoolList(Request r) throws Failure, JSONException {
        String mandir = adminMandir(r);
        JSONArray items = new JSONArray();
        for (Store.School s : store.schools) {
            if (mandir != null && !mandir.equals(s.mandirId)) {
                continue;
            }
            JSONObject o = new JSONObject();
            o.put("id", s.id);
            for (String field : new String[] {"school_name", "dise_code", "school_type", "district", "taluka",
                    "village", "address", "pincode", "principal_no", "principal_name", "email", "mobile_no"}) {
                o.put(field, s.get(field));
            }
            o.put("teacher_name", s.teacherName());
            o.put("is_approved", s.isApproved);
            o.put("distributer_id", s.distributerId);
            o.put("mandir_id", s.mandirId);
            items.put(o);
        }
        return ok("Schools", items);
    }

    private JSONObject mandirs() throws JSONException {
        JSONArray items = new JSONArray();
        for (Store.Mandir m : store.mandirs) {
            JSONArray distributors = new JSONArray();
            for (Store.Distributor d : m.distributors) {
                distributors.put(new JSONObject().put("distributr_id", d.id).put("distribute_name", d.name));
            }
            items.put(new JSONObject().put("mandir_id", m.id).put("mandir_name", m.name).put("Distributer", distributors));
        }
        return ok("Mandirs", items);
    }

    /** Checks that the mandir exists and that the distributor belongs to it. */
    private Store.Mandir checkMandir(Request r) throws Failure {
        require(r, "mandir_id", "distributer_id");
        Store.Mandir mandir = found(store.mandir(r.get("mandir_id")), "Mandir");
        for (Store.Distributor d : mandir.distributors) {
            if (d.id.equals(r.get("distributer_id"))) {
                return mandir;
            }
        }
        throw new Failure("404", "Distributor not found in this mandir");
    }

    private JSONObject approveSchool(Request r) throws Failure, JSONException {
        Store.School school = school(r, "school_id");
        require(r, "is_approved");
        String value = r.get("is_approved");
        if (value.equals("1")) {
            checkMandir(r);
            school.isApproved = "1";
            school.mandirId = r.get("mandir_id");
            school.distributerId = r.get("distributer_id");
            return ok("School approved", new JSONObject());
        }
        if (value.equals("2")) {
            school.isApproved = "2";
            return ok("School rejected", new JSONObject());
        }
        throw new Failure("400", "is_approved must be 1 or 2");
    }

    private JSONObject updateDistributer(Request r) throws Failure, JSONException {
        Store.School school = school(r, "school_id");
        checkMandir(r);
        school.mandirId = r.get("mandir_id");
        school.distributerId = r.get("distributer_id");
        return ok("Mandir and distributor updated", new JSONObject());
    }

    // ---------------------------------------------------------------- complaints

    private JSONObject complaintJson(Store.Complaint c) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", c.id);
        o.put("school_id", c.schoolId);
        o.put("school_name", c.schoolId == 0 ? "Guest" : store.schoolName(c.schoolId));
        o.put("title", c.title);
        o.put("comment", c.comment);
        return o;
    }

    private JSONObject addComplain(Request r, boolean guest) throws Failure, JSONException {
        require(r, "title", "comment");
        Store.Complaint c = new Store.Complaint();
        // An admin has no school and sends school_id 0: kept, like guests' feedback, with no school.
        c.schoolId = guest || "0".equals(r.get("school_id")) ? 0 : school(r, "school_id").id;
        c.id = store.newId();
        c.title = r.get("title");
        c.comment = r.get("comment");
        store.complaints.add(c);
        return ok(guest ? "Thank you for your feedback" : "Complaint sent", complaintJson(c));
    }

    private JSONObject complaints(Request r) throws Failure, JSONException {
        String mandir = adminMandir(r);
        JSONArray items = new JSONArray();
        for (int i = store.complaints.size() - 1; i >= 0; i--) {
            Store.Complaint c = store.complaints.get(i);
            if (mandir == null || (c.schoolId != 0 && mandir.equals(store.mandirOf(c.schoolId)))) {
                items.put(complaintJson(c));
            }
        }
        return ok("Complaints", items);
    }
}
