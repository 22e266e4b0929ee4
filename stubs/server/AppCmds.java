/*
 * Stand-in for the vendor's "saasapi" server, main app part (com.sylavan PackagePostData / HxcLoader commands),
 * plus the violation city list and the place suggestion service. In memory, no canned records.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.HxcServer.*;

/** Command table of the main app: users, vehicles, favourites, navigation tasks, messages, moments. */
final class AppCmds {
    private AppCmds() {
    }

    static String peccModified = now();

    static final String[] VEHICLE_KEYS = {"licensePlateNo", "brandId", "productId", "ownerName", "mobilePhone", "memo",
            "online", "drivingLicensePicUrl", "registrationPicUrl", "mobilePhone2", "chargeType", "price",
            "additionalServiceIds", "distanceTypeId", "seatNumId", "fuelTypeId", "transmissionTypeId",
            "sharePriceDay", "sharePriceWeek", "sharePriceMonth"};

    static void on(String cmd, Cmd c) {
        CMDS.put(cmd, c);
    }

    static void register() {
        // ---- start-up, reference lists
        on("findVecInit", q -> {
            Map<String, Object> ver = latestVersion();
            if (ver != null && !nz(ver.get("versionNum")).equals(q.s("appVersion"))) {
                throw new Fail(511, "发现新版本", rec("update", rec("isForce", (int) num(ver.get("isForce")),
                        "fileSize", nz(ver.get("fileSize")), "filePath", nz(ver.get("downloadUrl")))));
            }
            return rec("hxcAPPShareUrl", base + "/share/app", "vehicleLogoDirec", base + "/files/",
                    "serviceRequestTemplate", "", "shareVehicleTemplate", "",
                    "serviceTypeList", cat("serviceType"), "distanceTypeList", cat("distanceType"),
                    "seatNumList", cat("seatNum"), "fuelTypeList", cat("fuelType"),
                    "transmissionTypeList", cat("transmissionType"));
        });
        on("hxcGetNewAppVersion", q -> {
            Map<String, Object> ver = latestVersion();
            return rec("appVersion", rec("versionNum", ver == null ? "" : nz(ver.get("versionNum")),
                    "downloadUrl", ver == null ? "" : nz(ver.get("downloadUrl"))));
        });
        on("hxcCustomServiceLinkPicList", q -> rec("picList", cat("customServicePic")));
        on("hxcAppAdvertList", q -> rec("advertList", cat("advert")));
        on("hxcMarqueeInfo", q -> rec("list", cat("marquee")));
        on("hxcCityBbxServiceList", q -> rec("bbx", cat("bbx")));
        on("hxcGetBrandInfo", q -> {
            List<Map<String, Object>> l = catWhere("brand", "id", null);
            l.sort(Comparator.comparing(b -> nz(b.get("sortTag"))));
            return rec("dataList", l);
        });
        on("hxcGetHotBrandInfo", q -> rec("dataList", cat("hotBrand")));
        on("hxcVehicleProductInfo", q -> rec("productList", catWhere("product", "brandId", q.need("brandId"))));
        on("cityTreeByHotPoint", q -> {
            Map<String, List<Object>> byLetter = new java.util.TreeMap<>();
            for (Map<String, Object> c : catWhere("city", "cityId", null)) {
                byLetter.computeIfAbsent(nz(c.get("letter")), k -> new ArrayList<>()).add(c);
            }
            List<Object> l = new ArrayList<>();
            byLetter.forEach((k, v) -> l.add(rec("letter", k, "cityList", v)));
            return rec("letterList", l);
        });
        on("hxcVehiclePeccQuery", q -> {
            q.need("cityId");
            List<Map<String, Object>> l = catWhere("pecc", "lpno", q.need("lpno").toUpperCase());
            q.note = l.isEmpty() ? "暂无违章记录" : q.note;
            return rec("dataList", l, "queryTime", now());
        });
        on("hxcFindBusinessList", q -> {
            double lat = q.d("latitude"), lng = q.d("longitude");
            int radius = q.i("radius", 3000), limit = q.i("limit", 40), page = Math.max(1, q.i("page", 1));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> b : catWhere("business", "category", q.s("category"))) {
                int d = (int) dist(lat, lng, num(b.get("latitude")), num(b.get("longitude")));
                if (d <= radius) {
                    Map<String, Object> c = new LinkedHashMap<>(b);
                    c.put("distance", String.valueOf(d));
                    l.add(c);
                }
            }
            l.sort(Comparator.comparingInt(b -> Integer.parseInt((String) b.get("distance"))));
            int from = Math.min(l.size(), (page - 1) * limit);
            List<Map<String, Object>> out = l.subList(from, Math.min(l.size(), from + limit));
            q.pageNo = page;
            q.total = out.size();
            return rec("dataList", new ArrayList<>(out));
        });

        // ---- account
        on("hxcUserNameExists", q -> rec("exists", userByName(q.need("userName")) == null ? "0" : "1"));
        on("hxcSendVerifyCode", q -> {
            String mobile = q.need("mobile");
            boolean known = userByName(mobile) != null;
            if ("reg".equals(q.s("type")) && known) {
                throw fail("该手机号已注册");
            }
            if ("resetpwd".equals(q.s("type")) && !known) {
                throw fail("该手机号未注册");
            }
            SMS.put(mobile, String.format("%06d", RND.nextInt(1000000)));
            q.note = "验证码已发送";
            return null;
        });
        Cmd checkCode = q -> {
            checkCode(q.need("mobile"), q.need("vertifyCode"), false);
            return null;
        };
        on("hxcVertifyCode", checkCode);
        on("hxcRpVertifyCode", checkCode);
        on("hxcRegisterUser", q -> {
            String mobile = q.need("mobile");
            checkCode(mobile, q.need("vertifyCode"), false);
            Map<String, Object> u = newUser(q);
            SMS.remove(mobile);
            u.put("userphone", mobile);
            return rec("userId", u.get("userId"), "objId", u.get("userId"), "tip", "");
        });
        on("hxcRegister", q -> {
            Map<String, Object> u = newUser(q);
            u.put("userphone", q.s("mobile", ""));
            return rec("userId", u.get("userId"), "objId", u.get("userId"), "tip", "");
        });
        on("hxcSignin", q -> {
            Map<String, Object> u = userByName(q.need("userName"));
            if (u == null) {
                throw fail("用户不存在");
            }
            if (!q.need("password").equals(u.get("password"))) {
                throw fail("密码错误");
            }
            u.put("mobileId", q.s("imei", ""));
            return profile(u);
        });
        on("hxcResetPassword", q -> {
            Map<String, Object> u = userByName(q.need("mobile"));
            if (u == null) {
                throw fail("用户不存在");
            }
            checkCode(q.need("mobile"), q.need("verifyCode"), true);
            u.put("password", q.need("newPassword"));
            return null;
        });
        on("changePassword", q -> {
            Map<String, Object> u = userByName(q.need("userName"));
            if (u == null) {
                throw fail("用户不存在");
            }
            if (!q.need("oldPassword").equals(u.get("password"))) {
                throw fail("原密码错误");
            }
            u.put("password", q.need("newPassword"));
            return null;
        });
        on("syncPushId", q -> set(q.user(), "pushId", q.s("pushId", "")));
        on("signout", q -> set(q.user(), "pushId", ""));
        on("hxcSubmitMobileLocation", q -> {
            Map<String, Object> u = q.user();
            u.put("posLongitude", q.s("posLongitude", "0"));
            u.put("posLatitude", q.s("posLatitude", "0"));
            u.put("mobileId", q.s("mobileId", ""));
            return null;
        });
        on("hxcUpdateUserInfo", q -> {
            Map<String, Object> u = q.user();
            if (q.s("ownerPhotoContent") != null) {
                u.put("ownerPhotoUrl", storeBase64(q.s("ownerPhotoContent"), q.s("fileType")));
            }
            String[][] keys = {{"ownerSex", "sex"}, {"birthday", "birthday"}, {"provinceId", "provinceId"},
                    {"cityId", "cityId"}, {"ownerNickName", "nickName"}};
            for (String[] k : keys) {
                if (q.s(k[0]) != null) {
                    u.put(k[1], q.s(k[0]));
                }
            }
            Map<String, Object> city = catFind("city", "cityId", nz(u.get("cityId")));
            u.put("cityName", city == null ? "" : nz(city.get("cityName")));
            u.put("provinceName", city == null ? "" : nz(city.get("provinceName")));
            return null;
        });
        on("hxcUserCollectionAccountInfo", q -> {
            Map<String, Object> u = q.user();
            return rec("bank", nz(u.get("bank")), "cardNo", nz(u.get("cardNo")), "cardOwnerName", nz(u.get("cardOwnerName")));
        });
        on("hxcEditUserCollectionAccountInfo", q -> {
            Map<String, Object> u = q.user();
            for (String k : new String[]{"bank", "cardNo", "cardOwnerName"}) {
                u.put(k, q.need(k));
            }
            return null;
        });
        on("hxcGetUserBase", q -> rec("userBase", rec("miaoPost", (int) num(q.user().get("miaoPost")))));
        on("hxcUpdateUserBase", q -> set(q.user(), "miaoPost", q.i("miaoPost", 0)));
        on("hxcAddFeedback", q -> {
            table("feedback").put(id(), rec("userName", q.s("userName", ""), "title", q.s("title", ""),
                    "content", q.need("content"), "time", now()));
            return null;
        });
        on("hxcMyUserServiceVehiclePayment", q -> {
            q.user();
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : table("payments").values()) {
                if (q.s("userId").equals(p.get("userId"))) {
                    l.add(0, p);
                }
            }
            return rec("paymentList", l);
        });

        // ---- vehicles
        on("hxcAddServiceVehicle", q -> {
            Map<String, Object> u = q.user();
            String types = q.need("serviceTypes");
            String plate = q.s("licensePlateNo", "");
            for (Map<String, Object> v : table("vehicles").values()) {
                if (!plate.isEmpty() && plate.equalsIgnoreCase(nz(v.get("licensePlateNo")))) {
                    throw fail("该车牌已发布");
                }
            }
            String idn = id();
            Map<String, Object> v = rec("idn", idn, "vehicleType", "1", "ownerUserId", u.get("userId"),
                    "mobileId", nz(u.get("mobileId")), "serviceTypes", types, "audit", "0", "bindDevice", "0",
                    "deviceId", "", "roadlenDevice", "0", "shareRoadlenDevice", "0", "deviceOnline", "0",
                    "posDirection", "0", "createTime", now(), "posLongitude", q.s("posLongitude", "0"),
                    "posLatitude", q.s("posLatitude", "0"));
            for (String k : VEHICLE_KEYS) {
                v.put(k, q.s(k, ""));
            }
            v.put("vehiclePicUrlList", q.list("vehiclePicUrlList"));
            v.put("customServiceLableList", q.list("customServiceLableList"));
            table("vehicles").put(idn, v);
            return null;
        });
        on("hxcUpdateServiceVehicle", q -> {
            Map<String, Object> v = ownVehicle(q, "serviceVehicleId");
            for (String k : VEHICLE_KEYS) {
                if (q.s(k) != null && !k.equals("licensePlateNo")) {
                    v.put(k, q.s(k));
                }
            }
            for (String k : new String[]{"vehiclePicUrlList", "customServiceLableList"}) {
                if (q.p.containsKey(k)) {
                    v.put(k, q.list(k));
                }
            }
            return null;
        });
        on("hxcUpdateServiceVehicleOnline", q -> set(ownVehicle(q, "serviceVehicleId"), "online", q.need("online")));
        on("hxcDelServiceVehicle", q -> {
            Map<String, Object> v = ownVehicle(q, "vehicleId");
            table("vehicles").remove(v.get("idn"));
            removeWhere("favorites", "idn", (String) v.get("idn"));
            return null;
        });
        on("hxcGetMyServiceVehicle", q -> {
            Map<String, Object> u = q.user();
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> v : table("vehicles").values()) {
                if (u.get("userId").equals(v.get("ownerUserId"))) {
                    l.add(view(v, q.s("userId"), 0, 0));
                }
            }
            return rec("serviceVehicleList", q.page(l, Math.max(1, l.size())));
        });
        on("hxcVehicleInfo", q -> view(vehicle(q.need("serviceVehicleId")), q.s("userId"), q.d("posLatitude"), q.d("posLongitude")));
        Cmd byPoint = q -> {
            List<Map<String, Object>> l = findVehicles(q);
            return rec("serviceVehicleList", q.page(l, q.i("onePageNum", Math.max(1, l.size()))));
        };
        on("hxcFindServiceVehicleListByPoint", byPoint);
        on("hxcMapServiceVehicleList", byPoint);
        on("hxcFindGroupServiceVehicleListByPoint", q -> {
            List<Object> types = q.list("serviceTypeList");
            if (types.isEmpty()) {
                types.addAll(Arrays.asList("300", "501", "303"));
            }
            List<Object> groups = new ArrayList<>();
            for (Object t : types) {
                q.p.put("serviceType", t);
                groups.add(rec("serviceType", str(t), "vehicleList", findVehicles(q)));
            }
            return rec("serviceTypeVehicleList", groups);
        });
        on("hxcBindVehicleDevice", q -> {
            Map<String, Object> v = ownVehicle(q, "serviceVehicleId");
            String dev = q.need("deviceId");
            for (Map<String, Object> o : table("vehicles").values()) {
                if (dev.equals(o.get("deviceId")) && o != v) {
                    throw fail("该设备已绑定其他车辆");
                }
            }
            String start = now().substring(0, 10);
            v.putAll(rec("deviceId", dev, "bindDevice", "1", "roadlenDevice", "1", "shareRoadlenDevice", "1",
                    "deviceOnline", "1", "servicePeriod", "12", "contractStartDate", start,
                    "contractEndDate", (Integer.parseInt(start.substring(0, 4)) + 1) + start.substring(4)));
            return rec("servicePeriod", v.get("servicePeriod"), "contractStartDate", v.get("contractStartDate"),
                    "contractEndDate", v.get("contractEndDate"));
        });

        on("hxcServiceVehicleContract", q -> {
            Map<String, Object> v = ownVehicle(q, "serviceVehicleId");
            if (!"1".equals(v.get("bindDevice"))) {
                throw fail("车辆未绑定设备");
            }
            return rec("servicePeriod", v.get("servicePeriod"), "contractStartDate", v.get("contractStartDate"),
                    "contractEndDate", v.get("contractEndDate"));
        });

        // ---- favourites
        on("hxcAddFavoriteVehicle", q -> {
            Map<String, Object> v = vehicle(q.need("serviceVehicleId"));
            q.user();
            table("favorites").put(q.s("userId") + "|" + v.get("idn"), rec("userId", q.s("userId"), "idn", v.get("idn"), "nickname", ""));
            return null;
        });
        on("hxcDelFavoriteVehicle", q -> {
            q.user();
            if (table("favorites").remove(q.s("userId") + "|" + q.need("serviceVehicleId")) == null) {
                throw fail("未收藏该车辆");
            }
            return null;
        });
        on("hxcDelAllFavoriteVehicle", q -> {
            removeWhere("favorites", "userId", (String) q.user().get("userId"));
            return null;
        });
        on("hxcUpdateFavoriteVehicleNickname", q -> {
            q.user();
            Map<String, Object> f = table("favorites").get(q.s("userId") + "|" + q.need("serviceVehicleId"));
            if (f == null) {
                throw fail("未收藏该车辆");
            }
            f.put("nickname", q.s("nickname", ""));
            return null;
        });
        on("hxcFavoriteVehicleList", q -> {
            q.user();
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> f : table("favorites").values()) {
                Map<String, Object> v = table("vehicles").get(f.get("idn"));
                if (q.s("userId").equals(f.get("userId")) && v != null) {
                    l.add(view(v, q.s("userId"), q.d("posLatitude"), q.d("posLongitude")));
                }
            }
            return rec("serviceVehicleList", q.page(l, q.i("onePageNum", 20)));
        });

        // ---- navigation tasks between two users
        on("hxcStartVehicleNavigateTask", q -> {
            Map<String, Object> s = q.obj("sender"), r = q.obj("receiver");
            Map<String, Object> from = user(nz(s.get("userId")));
            Map<String, Object> to = user(nz(r.get("userId")));
            String taskId = id();
            Map<String, Object> dest = rec("longitude", nz(s.get("longitude")), "latitude", nz(s.get("latitude")));
            table("tasks").put(taskId, rec("taskId", taskId, "status", "0", "sender", from.get("userId"),
                    "receiver", to.get("userId"), "vehicleId", nz(r.get("vehicleId")), "address", q.s("address", ""),
                    "startTime", now(), "initTime", now(), "endTime", "",
                    "init", rec("sender", dest, "receiver", pos(to))));
            message(to, "50", nick(from) + "请求您导航到" + q.s("address", ""), taskId);
            return rec("taskId", taskId);
        });
        on("hxcNavigateTaskPosition", q -> {
            Map<String, Object> t = task(q);
            @SuppressWarnings("unchecked")
            Map<String, Object> init = (Map<String, Object>) t.get("init");
            return rec("status", t.get("status"), "startTime", t.get("startTime"), "initTime", t.get("initTime"),
                    "endTime", t.get("endTime"), "init", init,
                    "current", rec("sender", init.get("sender"),
                            "receiver", pos(user((String) t.get("receiver")))));
        });
        on("respondNavigateTaskStart", q -> {
            Map<String, Object> t = task(q);
            if (!q.s("userId").equals(t.get("receiver"))) {
                throw fail("无权操作该导航");
            }
            if ("2".equals(t.get("status"))) {
                throw fail("导航已关闭");
            }
            t.put("status", "1");
            message(user((String) t.get("sender")), "51", "对方已开启导航", (String) t.get("taskId"));
            return null;
        });
        on("closeNavigateTask", q -> {
            Map<String, Object> t = task(q);
            boolean isSender = q.s("userId").equals(t.get("sender"));
            if (!isSender && !q.s("userId").equals(t.get("receiver"))) {
                throw fail("无权操作该导航");
            }
            t.put("status", "2");
            t.put("endTime", now());
            message(user((String) t.get(isSender ? "receiver" : "sender")), "52", "对方已关闭导航", (String) t.get("taskId"));
            return null;
        });

        // ---- messages
        on("msgListPage", q -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> m : inbox((String) q.user().get("userId"))) {
                if (q.s("msgType", "").isEmpty() || q.s("msgType").equals(m.get("msgType"))) {
                    l.add(m);
                }
            }
            return rec("msgList", q.page(l, q.i("onePageNum", 20)));
        });
        on("deleteMsgList", q -> {
            List<Object> del = q.list("deleteList");
            if (del.isEmpty()) {
                throw fail("缺少参数deleteList");
            }
            for (Object o : del) {
                String rec = nz(((Map<?, ?>) o).get("recUid"));
                for (Map<String, Object> box : table("inbox").values()) {
                    ((List<?>) box.get("list")).removeIf(m -> rec.equals(((Map<?, ?>) m).get("recUid")));
                }
            }
            return null;
        });
        on("cleanAllMsg", q -> {
            inbox((String) q.user().get("userId")).removeIf(m -> q.s("msgType", "").isEmpty() || q.s("msgType").equals(m.get("msgType")));
            return null;
        });

        // ---- files and moments
        on("saveFile", q -> rec("fileUrl", storeBase64(q.need("fileContent"), q.s("fileType"))));
        Cmd addMoment = q -> {
            Map<String, Object> u = q.user();
            List<Object> media = q.list("media");
            String type = q.cmd.equals("hxcAddMomentsWithRoadlens") ? "6" : media.isEmpty() ? "0" : "1";
            if (type.equals("0") && q.s("content", "").isEmpty()) {
                throw fail("缺少参数content");
            }
            String mId = id();
            table("moments").put(mId, rec("mId", mId, "userId", u.get("userId"), "content", q.s("content", ""),
                    "mediaType", type, "media", media, "longitude", q.d("longitude"), "latitude", q.d("latitude"),
                    "localtionName", q.s("localtionName", ""), "sAddr", q.s("sAddr", ""), "city", q.s("city", ""),
                    "weather", q.s("weather", ""), "temperature", q.s("temperature", ""),
                    "resourceId", q.s("resourceId", ""), "addTime", now(), "status", "1", "thumbsNum", 0,
                    "pageView", 0, "direction", 0, "speed", "", "reportStatus", "0", "isHot", "0", "memo", "",
                    "visualRange", "", "deviceId", "", "thumbs", new ArrayList<>(), "review", new ArrayList<>()));
            return rec("mId", mId);
        };
        on("hxcAddMomentsWithMedia", addMoment);
        on("hxcAddMomentsWithRoadlens", addMoment);
        on("hxcMomentsListForIndexV1", q -> {
            List<String> sai = Arrays.asList(q.s("sai", "").split(","));
            double lat = q.d("latitude"), lng = q.d("longitude"), max = q.i("distance", 5000);
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> m : liveMoments()) {
                if ((sai.contains("") || sai.contains(m.get("mediaType")))
                        && dist(lat, lng, num(m.get("latitude")), num(m.get("longitude"))) <= max) {
                    l.add(momentView(m, null));
                }
            }
            if (sai.contains("") || sai.contains("5")) {
                for (Map<String, Object> v : table("vehicles").values()) {
                    if ("1".equals(v.get("roadlenDevice")) && "1".equals(v.get("deviceOnline"))
                            && dist(lat, lng, num(v.get("posLatitude")), num(v.get("posLongitude"))) <= max) {
                        l.add(roadlensMarker(v));
                    }
                }
            }
            return rec("moments", q.page(l, 20));
        });
        on("hxcMomentsListForNearby", q -> {
            double lat = q.d("latitude"), lng = q.d("longitude");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> m : liveMoments()) {
                l.add(momentView(m, q.s("userId")));
            }
            l.sort(Comparator.comparingDouble(m -> dist(lat, lng, num(m.get("latitude")), num(m.get("longitude")))));
            return rec("moments", q.page(l, q.i("onePageNum", 50)));
        });
        on("hxcMomentsListForSelf", q -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> m : liveMoments()) {
                if (q.user().get("userId").equals(m.get("userId"))) {
                    l.add(momentView(m, q.s("userId")));
                }
            }
            return rec("moments", q.page(l, q.i("onePageNum", 20)));
        });
        on("hxcGetMoments", q -> rec("moments", momentView(moment(q), q.s("userId"))));
        on("hxcUpdatePageView", q -> {
            Map<String, Object> m = moment(q);
            m.put("pageView", (int) num(m.get("pageView")) + 1);
            return rec("pageViewNum", m.get("pageView"));
        });
        on("hxcThumdsMoments", q -> {
            Map<String, Object> m = moment(q), u = q.user();
            List<Map<String, Object>> thumbs = list(m, "thumbs");
            for (Map<String, Object> t : thumbs) {
                if (u.get("userId").equals(t.get("userId"))) {
                    throw fail("已赞过");
                }
            }
            thumbs.add(rec("tbId", id(), "userId", u.get("userId"), "tbTime", now()));
            m.put("thumbsNum", thumbs.size());
            momentNotice(m, u, "2", "");
            return null;
        });
        on("hxcCancelThumdsMoments", q -> {
            Map<String, Object> m = moment(q);
            String uid = (String) q.user().get("userId");
            if (!list(m, "thumbs").removeIf(t -> uid.equals(t.get("userId")))) {
                throw fail("尚未点赞");
            }
            m.put("thumbsNum", list(m, "thumbs").size());
            return null;
        });
        on("hxcDelMoments", q -> {
            Map<String, Object> m = moment(q);
            if (!q.user().get("userId").equals(m.get("userId"))) {
                throw fail("只能删除自己的动态");
            }
            m.put("status", "2");
            return null;
        });
        on("hxcAccuseMoments", q -> {
            Map<String, Object> m = moment(q);
            String key = q.user().get("userId") + "|" + m.get("mId");
            if (table("reports").containsKey(key)) {
                throw fail("您已举报过该动态");
            }
            table("reports").put(key, rec("userId", q.s("userId"), "mId", m.get("mId"), "time", now()));
            m.put("reportStatus", "1");
            return null;
        });
        on("hxcAddReview", q -> {
            Map<String, Object> m = moment(q), u = q.user();
            Map<String, Object> to = q.s("toUserId", "").isEmpty() ? null : user(q.s("toUserId"));
            Map<String, Object> r = rec("mId", m.get("mId"), "reId", id(), "userId", u.get("userId"),
                    "toUserId", to == null ? "" : to.get("userId"), "content", q.need("content"), "reTime", now(), "status", "1");
            list(m, "review").add(r);
            momentNotice(m, u, "1", q.s("content"));
            if (to != null && !to.get("userId").equals(m.get("userId"))) {
                Map<String, Object> n = notice(m, u, "1", q.s("content"));
                post((String) to.get("userId"), n);
            }
            return rec("review", reviewView(r));
        });
        on("hxcGetReviewList", q -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> r : list(moment(q), "review")) {
                l.add(reviewView(r));
            }
            return rec("reviewList", q.page(l, q.i("onePageNum", 50)));
        });
        on("hxcGetMessageList", q -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> n : inbox("moments:" + q.user().get("userId"))) {
                l.add(n);
            }
            return rec("msgList", q.page(l, 20));
        });
        on("hxcRefreshTimestamps", q -> {
            for (Map<String, Object> n : inbox("moments:" + q.user().get("userId"))) {
                n.put("isRead", "1");
            }
            return null;
        });
    }

    // ---- users
    /** The newest app version put in as "appVersion" {versionNum, isForce[, downloadUrl, fileSize]}; without a URL this server serves its package. */
    static Map<String, Object> latestVersion() {
        List<Map<String, Object>> l = catWhere("appVersion", "versionNum", null);
        Map<String, Object> v = l.isEmpty() ? null : l.get(l.size() - 1);
        if (v != null && nz(v.get("downloadUrl")).isEmpty()) {
            byte[] apk = ("PK\u0003\u0004 hxc " + v.get("versionNum")).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            v.put("downloadUrl", store(apk, "apk"));
            v.put("fileSize", String.valueOf(apk.length));
        }
        return v;
    }

    static Object set(Map<String, Object> r, String k, Object v) {
        r.put(k, v);
        return null;
    }

    static Map<String, Object> newUser(Req q) {
        String name = q.need("userName");
        String pwd = q.need("password");
        if (userByName(name) != null) {
            throw fail("该用户已注册");
        }
        String uid = id();
        Map<String, Object> u = rec("userId", uid, "username", name, "password", pwd, "nickName", "",
                "ownerPhotoUrl", "", "birthday", q.s("birthday", ""), "sex", "0", "provinceId", q.s("provinceId", ""),
                "cityId", q.s("cityId", ""), "provinceName", "", "cityName", "", "miaoPost", 0, "takealookCount", 0);
        table("users").put(uid, u);
        return u;
    }

    static void checkCode(String mobile, String code, boolean consume) {
        if (!code.equals(SMS.get(mobile))) {
            throw fail("验证码错误");
        }
        if (consume) {
            SMS.remove(mobile);
        }
    }

    static Map<String, Object> profile(Map<String, Object> u) {
        Map<String, Object> p = new LinkedHashMap<>();
        for (String k : new String[]{"userId", "username", "nickName", "ownerPhotoUrl", "userphone", "birthday", "sex",
                "provinceId", "provinceName", "cityId", "cityName"}) {
            p.put(k, nz(u.get(k)));
        }
        return p;
    }

    static String nick(Map<String, Object> u) {
        String n = nz(u.get("nickName"));
        return n.isEmpty() ? nz(u.get("username")) : n;
    }

    static Map<String, Object> pos(Map<String, Object> u) {
        return rec("longitude", nz(u.get("posLongitude")), "latitude", nz(u.get("posLatitude")));
    }

    static void message(Map<String, Object> to, String type, String msg, String relationId) {
        post((String) to.get("userId"), rec("objId", id(), "recUid", id(), "msg", msg, "time", now(), "msgType", type,
                "relationId", relationId, "vid", ""));
    }

    static Map<String, Object> task(Req q) {
        q.user();
        Map<String, Object> t = table("tasks").get(q.need("taskId"));
        if (t == null) {
            throw fail("导航任务不存在");
        }
        return t;
    }

    // ---- vehicles
    static Map<String, Object> vehicle(String idn) {
        Map<String, Object> v = table("vehicles").get(idn);
        if (v == null) {
            throw fail("车辆不存在");
        }
        return v;
    }

    static Map<String, Object> ownVehicle(Req q, String idKey) {
        Map<String, Object> v = vehicle(q.need(idKey));
        if (!q.user().get("userId").equals(v.get("ownerUserId"))) {
            throw fail("无权操作该车辆");
        }
        return v;
    }

    /** A vehicle as one viewer sees it: favourite flag, distance, owner's profile, names of the ids. */
    static Map<String, Object> view(Map<String, Object> v, String viewer, double lat, double lng) {
        Map<String, Object> o = new LinkedHashMap<>(v);
        Map<String, Object> owner = table("users").getOrDefault(v.get("ownerUserId"), rec());
        Map<String, Object> fav = table("favorites").get(viewer + "|" + v.get("idn"));
        o.put("favorite", fav == null ? "0" : "1");
        if (fav != null && !nz(fav.get("nickname")).isEmpty()) { // the name this viewer gave the vehicle
            o.put("ownerName", fav.get("nickname"));
        }
        o.put("distance", lat == 0 && lng == 0 ? "" : String.valueOf((int) dist(lat, lng, num(v.get("posLatitude")), num(v.get("posLongitude")))));
        o.put("ownerTelephone", nz(v.get("mobilePhone")));
        o.put("ownerSex", nz(owner.get("sex")));
        o.put("ownerPhotoUrl", nz(owner.get("ownerPhotoUrl")));
        o.put("ownerBirthday", nz(owner.get("birthday")));
        o.put("ownerCity", nz(owner.get("cityName")));
        o.put("bindBankCard", nz(owner.get("cardNo")).isEmpty() ? "0" : "1");
        Map<String, Object> brand = catFind("brand", "id", nz(v.get("brandId")));
        o.put("brandName", brand == null ? "" : nz(brand.get("name")));
        o.put("brandLogo", brand == null ? "" : nz(brand.get("logoPath")));
        Map<String, Object> product = catFind("product", "id", nz(v.get("productId")));
        o.put("productName", product == null ? "" : nz(product.get("name")));
        for (String k : new String[]{"distanceType", "seatNum", "fuelType", "transmissionType"}) {
            Map<String, Object> c = catFind(k, "type", nz(v.get(k + "Id")));
            o.put(k, c == null ? "" : nz(c.get("content")));
        }
        List<Object> types = new ArrayList<>();
        for (String t : nz(v.get("serviceTypes")).split(",")) {
            Map<String, Object> st = catFind("serviceType", "serviceType", t.trim());
            if (!t.trim().isEmpty()) {
                types.add(rec("id", t.trim(), "name", st == null ? "" : nz(st.get("typeName"))));
            }
        }
        o.put("serviceTypeList", types);
        o.remove("serviceTypes");
        return o;
    }

    /** Vehicles matching the request's filters (keyword, service type, online, RoadLens, distance), nearest first. */
    static List<Map<String, Object>> findVehicles(Req q) {
        double lat = q.d("posLatitude"), lng = q.d("posLongitude");
        boolean near = !q.s("distance", "").isEmpty() && !"0".equals(q.s("nearby"));
        String kw = q.s("keyword", "").toLowerCase(), kt = q.s("keywordType", "");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> v : table("vehicles").values()) {
            String hay = kt.equals("0") ? nz(v.get("ownerName")) : kt.equals("1") ? v.get("mobilePhone") + " " + v.get("mobilePhone2")
                    : kt.equals("2") ? nz(v.get("licensePlateNo")) : v.get("ownerName") + " " + v.get("mobilePhone") + " "
                    + v.get("mobilePhone2") + " " + v.get("licensePlateNo");
            String st = q.s("serviceType", "");
            if (!hay.toLowerCase().contains(kw)
                    || (!st.isEmpty() && !Arrays.asList(nz(v.get("serviceTypes")).split(",")).contains(st))
                    || (near && dist(lat, lng, num(v.get("posLatitude")), num(v.get("posLongitude"))) > q.d("distance"))) {
                continue;
            }
            boolean ok = true;
            for (String k : new String[]{"online", "roadlenDevice", "shareRoadlenDevice", "deviceOnline"}) {
                ok &= !"1".equals(q.s(k)) || "1".equals(v.get(k));
            }
            if (ok) {
                l.add(view(v, q.s("userId"), lat, lng));
            }
        }
        if (lat != 0 || lng != 0) {
            l.sort(Comparator.comparingDouble(v -> num(v.get("distance"))));
        }
        return l;
    }

    // ---- moments
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> m, String k) {
        return (List<Map<String, Object>>) m.get(k);
    }

    static List<Map<String, Object>> liveMoments() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> m : table("moments").values()) {
            if ("1".equals(m.get("status"))) {
                l.add(0, m);
            }
        }
        return l;
    }

    static Map<String, Object> moment(Req q) {
        Map<String, Object> m = table("moments").get(q.need("mId"));
        if (m == null) {
            throw fail("动态不存在");
        }
        return m;
    }

    static Map<String, Object> momentView(Map<String, Object> m, String viewer) {
        Map<String, Object> o = new LinkedHashMap<>(m);
        Map<String, Object> u = table("users").getOrDefault(m.get("userId"), rec());
        o.put("nickName", nick(u));
        o.put("userAvatar", nz(u.get("ownerPhotoUrl")));
        List<Object> thumbs = new ArrayList<>();
        String liked = "0";
        for (Map<String, Object> t : list(m, "thumbs")) {
            Map<String, Object> tu = table("users").getOrDefault(t.get("userId"), rec());
            thumbs.add(rec("userId", t.get("userId"), "tbId", t.get("tbId"), "tbTime", t.get("tbTime"),
                    "nickName", nick(tu), "userAvatar", nz(tu.get("ownerPhotoUrl"))));
            liked = t.get("userId").equals(viewer) ? "1" : liked;
        }
        o.put("thumbs", thumbs);
        o.put("isThumbs", liked);
        o.put("isAccuse", table("reports").containsKey(viewer + "|" + m.get("mId")) ? "1" : "0");
        List<Object> reviews = new ArrayList<>();
        for (Map<String, Object> r : list(m, "review")) {
            reviews.add(reviewView(r));
        }
        o.put("review", reviews);
        return o;
    }

    /** A RoadLens car that can be glanced at, shown among the moments as type "5". */
    static Map<String, Object> roadlensMarker(Map<String, Object> v) {
        Map<String, Object> u = table("users").getOrDefault(v.get("ownerUserId"), rec());
        return rec("mId", "v" + v.get("idn"), "mediaType", "5", "deviceId", v.get("deviceId"), "userId", v.get("ownerUserId"),
                "nickName", nick(u), "userAvatar", nz(u.get("ownerPhotoUrl")), "content", "", "addTime", now(),
                "longitude", num(v.get("posLongitude")), "latitude", num(v.get("posLatitude")), "speed", "0",
                "direction", (int) num(v.get("posDirection")), "thumbsNum", 0, "pageView", 0, "status", "1",
                "isThumbs", "0", "media", new ArrayList<>(), "thumbs", new ArrayList<>(), "review", new ArrayList<>());
    }

    static Map<String, Object> reviewView(Map<String, Object> r) {
        Map<String, Object> o = new LinkedHashMap<>(r);
        Map<String, Object> u = table("users").getOrDefault(r.get("userId"), rec());
        Map<String, Object> to = table("users").getOrDefault(r.get("toUserId"), rec());
        o.put("nickName", nick(u));
        o.put("userAvatar", nz(u.get("ownerPhotoUrl")));
        o.put("toUserNickName", to.isEmpty() ? "" : nick(to));
        o.put("toUserAvatar", nz(to.get("ownerPhotoUrl")));
        return o;
    }

    /** Tells the moment's owner that someone else commented ("1") or liked ("2"). */
    static void momentNotice(Map<String, Object> m, Map<String, Object> from, String type, String content) {
        if (!from.get("userId").equals(m.get("userId"))) {
            post("moments:" + m.get("userId"), notice(m, from, type, content));
        }
    }

    static Map<String, Object> notice(Map<String, Object> m, Map<String, Object> from, String type, String content) {
        List<Map<String, Object>> media = list(m, "media");
        return rec("msgType", type, "mdType", media.isEmpty() ? "0" : nz(media.get(0).get("mdType")), "mId", m.get("mId"),
                "putNickName", nick(from), "putTime", now(), "mContent", m.get("content"), "content", content,
                "putUserAvatar", nz(from.get("ownerPhotoUrl")),
                "mdPreviewUrl", media.isEmpty() ? "" : nz(media.get(0).get("mdPreviewUrl")), "isRead", "0");
    }

    // ---- GET services
    /** Violation city list: paramName=version answers {lastModify}, city adds the provinces put in as "peccCity". */
    static Object peccancy(Map<String, String> qs) {
        if ("version".equals(qs.get("paramName"))) {
            return rec("lastModify", peccModified);
        }
        return rec("lastModify", peccModified, "provinces", cat("peccCity"));
    }

    /** Place suggestion in Baidu's form, from the places put in as "place". */
    @SuppressWarnings("unchecked")
    static Object suggestion(Map<String, String> qs) {
        String text = qs.getOrDefault("query", "");
        List<Object> l = new ArrayList<>();
        for (Object o : cat("place")) {
            if (o instanceof Map && !text.isEmpty() && nz(((Map<String, Object>) o).get("name")).contains(text)) {
                l.add(o);
            }
        }
        return rec("status", "0", "message", "ok", "result", l);
    }
}
