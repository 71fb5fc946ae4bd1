/*
 * Stand-in for the app's web API server, written for local runs and tests: the in-memory records
 * behind StubServer and the plain seed data they start with. Nothing is written to disk.
 */
package com.lanbevel.stub;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Store {

    /** The register form's fields, kept in School.info under these names. */
    static final String[] SCHOOL_FIELDS = {
            "school_name", "dise_code", "school_type", "schooltype", "district", "taluka", "village", "address",
            "pincode", "principal_no", "principal_name", "latitude", "longitude", "first_name", "middle_name",
            "last_name", "mobile_no", "email", "dob", "whatsapp_no"};

    static class School {
        int id;
        final Map<String, String> info = new LinkedHashMap<>();
        String password = "";
        int isChangePwd;
        String isApproved = "0";
        String mandirId = "";
        String distributerId = "";
        List<Standard> standards = new ArrayList<>();

        School() {
            for (String field : SCHOOL_FIELDS) {
                info.put(field, "");
            }
        }

        String get(String field) {
            return info.get(field);
        }

        String teacherName() {
            StringBuilder name = new StringBuilder();
            for (String part : new String[] {get("first_name"), get("middle_name"), get("last_name")}) {
                if (!part.isEmpty()) {
                    if (name.length() > 0) {
                        name.append(' ');
                    }
                    name.append(part);
                }
            }
            return name.toString();
        }
    }

    static class Standard {
        int id;
        String standard;
        String totalStudent;
    }

    static class Distributor {
        String id, name;

        Distributor(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static class Mandir {
        String id, name;
        List<Distributor> distributors = new ArrayList<>();

        Mandir(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static class Admin {
        String email, password, isType, mandirId;

        Admin(String email, String password, String isType, String mandirId) {
            this.email = email;
            this.password = password;
            this.isType = isType;
            this.mandirId = mandirId;
        }
    }

    static class SabhaCd {
        int id;
        String title;

        SabhaCd(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    /** A sabha CD that a school confirmed it received. */
    static class SchoolCd {
        int id, schoolId, sabhaCdId;
        String title, date;
    }

    /** A student report on a school CD. */
    static class Report {
        int id, schoolCdId, schoolId, sabhaCdId;
        String comment = "";
        LocalDate created;
        String image = "";
        List<ReportStd> standards = new ArrayList<>();
    }

    static class ReportStd {
        int id;
        String std, totalStudent, viewStudent;
    }

    static class Prasang {
        int id, schoolId;
        String title, description, image = "";
        String isApproved = "0";
    }

    static class Complaint {
        int id;
        int schoolId; // 0 for a guest
        String title, comment;
    }

    static class Upload {
        byte[] data;
        String contentType;

        Upload(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    static final String DISTRICT_CAPTION = "Select District";
    static final String TALUKA_CAPTION = "Select Taluka";

    /** district name to taluka name to its villages */
    final Map<String, Map<String, List<String>>> districts = new LinkedHashMap<>();
    final List<Mandir> mandirs = new ArrayList<>();
    final List<Admin> admins = new ArrayList<>();
    final List<SabhaCd> sabhaCds = new ArrayList<>();
    final List<School> schools = new ArrayList<>();
    final List<SchoolCd> schoolCds = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    final List<Prasang> prasangs = new ArrayList<>();
    final List<Complaint> complaints = new ArrayList<>();
    /** file name (e.g. 3.jpg) to the uploaded bytes */
    final Map<String, Upload> uploads = new LinkedHashMap<>();

    /**
     * Every record kind takes its id from this one counter, so ids never repeat across kinds. The
     * seed uses 1 to 3 for the sabha CDs, 4 for the school (the SCHOOL_ID that
     * AppTestCase.loginSeedSchool stores), 5 and 6 for its two standards and 7 for the prasang.
     * The first record made after startup gets 8.
     */
    private int nextId = 1;
    private final SecureRandom random = new SecureRandom();

    Store() {
        seed();
    }

    int newId() {
        return nextId++;
    }

    /**
     * Six digits, zero-padded by %06d, so a draw of 42 gives "000042". StubServer only prints the
     * result to standard output and sends it nowhere else.
     */
    String newPassword() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private void seed() {
        Map<String, List<String>> rajpur = new LinkedHashMap<>();
        rajpur.put("Rajpur East", List.of("Amli", "Bhadra", "Chandan"));
        rajpur.put("Rajpur West", List.of("Dholka", "Empur"));
        districts.put("Rajpur", rajpur);
        Map<String, List<String>> sonpur = new LinkedHashMap<>();
        sonpur.put("Sonpur North", List.of("Fatepur", "Gokul", "Haripur"));
        sonpur.put("Sonpur South", List.of("Indrapur", "Jamnagar"));
        districts.put("Sonpur", sonpur);

        Mandir first = new Mandir("1", "Rajpur Mandir");
        first.distributors.add(new Distributor("1", "Ramesh Patel"));
        first.distributors.add(new Distributor("2", "Suresh Shah"));
        mandirs.add(first);
        Mandir second = new Mandir("2", "Sonpur Mandir");
        second.distributors.add(new Distributor("3", "Mahesh Joshi"));
        second.distributors.add(new Distributor("4", "Dinesh Mehta"));
        mandirs.add(second);

        admins.add(new Admin("admin@example.com", "admin123", "0", "0"));
        admins.add(new Admin("mandir@example.com", "mandir123", "1", "1"));

        sabhaCds.add(new SabhaCd(newId(), "Sabha CD 1"));
        sabhaCds.add(new SabhaCd(newId(), "Sabha CD 2"));
        sabhaCds.add(new SabhaCd(newId(), "Sabha CD 3"));

        School school = new School();
        school.id = newId();
        school.info.put("school_name", "Rajpur Primary School");
        school.info.put("dise_code", "24070100101");
        school.info.put("school_type", "Government");
        school.info.put("schooltype", "Primary");
        school.info.put("district", "Rajpur");
        school.info.put("taluka", "Rajpur East");
        school.info.put("village", "Amli");
        school.info.put("address", "Main Road, Amli");
        school.info.put("pincode", "380001");
        school.info.put("principal_no", "9876500001");
        school.info.put("principal_name", "Kiran Desai");
        school.info.put("latitude", "23.0225");
        school.info.put("longitude", "72.5714");
        school.info.put("first_name", "Anil");
        school.info.put("middle_name", "Kumar");
        school.info.put("last_name", "Mehta");
        school.info.put("mobile_no", "9876543210");
        school.info.put("email", "school@example.com");
        school.info.put("dob", "15-08-1985");
        school.info.put("whatsapp_no", "9876543210");
        school.password = "school123";
        school.isChangePwd = 1;
        school.isApproved = "1";
        school.mandirId = "1";
        school.distributerId = "1";
        school.standards.add(standard("5", "40"));
        school.standards.add(standard("6", "35"));
        schools.add(school);

        Prasang prasang = new Prasang();
        prasang.id = newId();
        prasang.schoolId = school.id;
        prasang.title = "Sabha at our school";
        prasang.description = "The students watched the sabha CD together and sang the prayers.";
        prasang.isApproved = "1";
        prasangs.add(prasang);
    }

    Standard standard(String std, String totalStudent) {
        Standard standard = new Standard();
        standard.id = newId();
        standard.standard = std;
        standard.totalStudent = totalStudent;
        return standard;
    }

    static int parseId(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    School school(String id) {
        int wanted = parseId(id);
        for (School school : schools) {
            if (school.id == wanted) {
                return school;
            }
        }
        return null;
    }

    School schoolByMobile(String mobile) {
        for (School school : schools) {
            if (school.get("mobile_no").equals(mobile.trim())) {
                return school;
            }
        }
        return null;
    }

    Admin admin(String email) {
        for (Admin admin : admins) {
            if (admin.email.equalsIgnoreCase(email.trim())) {
                return admin;
            }
        }
        return null;
    }

    Mandir mandir(String id) {
        for (Mandir mandir : mandirs) {
            if (mandir.id.equals(id.trim())) {
                return mandir;
            }
        }
        return null;
    }

    SabhaCd sabhaCd(String id) {
        int wanted = parseId(id);
        for (SabhaCd cd : sabhaCds) {
            if (cd.id == wanted) {
                return cd;
            }
        }
        return null;
    }

    SchoolCd schoolCd(String id) {
        int wanted = parseId(id);
        for (SchoolCd cd : schoolCds) {
            if (cd.id == wanted) {
                return cd;
            }
        }
        return null;
    }

    Report report(String id) {
        int wanted = parseId(id);
        for (Report report : reports) {
            if (report.id == wanted) {
                return report;
            }
        }
        return null;
    }

    Prasang prasang(String id) {
        int wanted = parseId(id);
        for (Prasang prasang : prasangs) {
            if (prasang.id == wanted) {
                return prasang;
            }
        }
        return null;
    }

    int reportCount(SchoolCd cd) {
        int count = 0;
        for (Report report : reports) {
            if (report.schoolCdId == cd.id) {
                count++;
            }
        }
        return count;
    }

    String schoolName(int schoolId) {
        School school = school("" + schoolId);
        return school == null ? "" : school.get("school_name");
    }

    String mandirOf(int schoolId) {
        School school = school("" + schoolId);
        return school == null ? "" : school.mandirId;
    }
}
