"""Stand-in for the app's outside servers (domain services, news and adverts, Weibo), for tests on this machine.

Usage: python3 stubs/server.py PORT   (0 = any free port; listens on localhost). Prints "ready <port>", then one
JSON line per request, e.g. {"method":"POST","path":"/hiapp/json/login/","params":{"req":"..."}}
(params = query + form fields).
Data: data.json beside this file. Record, DNS, session and feedback changes last while the server runs.

JSON services: POST form field "req" = {"v","client","method","trid","data":{...}}, dispatched by "method" whatever the path;
reply {"results":{"recode":"0",...}} or another recode with "info".
News/adverts: GET /api/app.php, reply "OK\\n" + JSON. Pictures: GET /pic/<name>.png.
Weibo: POST /<sina|tencent>/oauth2/access_token, POST /<sina|tencent>/statuses/update (form field "status").
"""
import hashlib
import json
import os
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, quote, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
	DATA = json.load(f)
DOMAINS = DATA["domains"]
LOCK = threading.Lock()
SESSIONS = {}  # session -> domain
FEEDBACK = []
COUNTER = [0]  # sessions, tokens, Weibo posts
NEXT_RECORD = [max([r["recode"] for d in DOMAINS.values() for r in d.get("records", [])] + [0]) + 1]

# recodes other than "0"
BAD_REQUEST = "1001"
BAD_LOGIN = "1002"
NOT_LOGGED_IN = "1003"
NOT_REGISTERED = "1004"
BAD_RECORD = "1005"
EMPTY_FEEDBACK = "1006"
DNS_COUNT = "2001"
DNS_PAIR = "2000"
UNREACHABLE = "2002"


def count():
	COUNTER[0] += 1
	return COUNTER[0]


def ok(**fields):
	return dict(recode="0", **fields)


def fail(recode, info):
	return {"recode": recode, "info": info}


def unreachable(name):
	return any(name.endswith(s) for s in DATA["unreachable"])


def logged_in(data, key):
	"""The domain the session belongs to, when it is the domain named by data[key]."""
	name = str(data.get(key, "")).lower()
	if SESSIONS.get(data.get("session")) == name and name in DOMAINS:
		return DOMAINS[name]
	return None


def checkdomain(data):
	names = []
	for name in data.get("domainnames", []):
		status = "2" if unreachable(name.lower()) else ("1" if name.lower() in DOMAINS else "0")
		names.append({"name": name, "status": status})
	return ok(domainnames=names)


WHOIS_FIELDS = ["domainstatus", "dnsserver", "registrantname", "registrantorganization", "sponsoringregistrar",
	"registrationdate", "expirationdate", "registrantemail", "registrantaddress", "registrantphone", "registrantfax"]
WHOIS_LABELS = ["Domain Status", "Name Server", "Registrant Name", "Registrant Organization", "Sponsoring Registrar",
	"Registration Date", "Expiration Date", "Registrant Email", "Registrant Address", "Registrant Phone", "Registrant Fax"]


def whois(data):
	name = str(data.get("domainname", "")).lower()
	if name not in DOMAINS:
		return fail(NOT_REGISTERED, "域名未注册")
	d = DOMAINS[name]
	w = dict((k, d["whois"].get(k, "")) for k in WHOIS_FIELDS)
	w["dnsserver"] = ",".join(d["dns"])
	lines = ["Domain Name: " + name] + ["%s: %s" % (l, w[k]) for k, l in zip(WHOIS_FIELDS, WHOIS_LABELS)]
	w["content"] = "\n".join(lines)
	return ok(whois=w)


def wwwrecord(data):
	name = str(data.get("domainname", "")).lower()
	infos = DOMAINS.get(name, {}).get("www", [])
	answers = any(i["status"] == "200" for i in infos)
	return ok(domainname=name, wwwstatus="0" if answers else "1", infos=infos)


def noDomainName(data):
	name = str(data.get("domainname", "")).lower()
	label, own = name.split(".", 1) if "." in name else (name, "")
	free = [label + s for s in DATA["suffixes"] if s != "." + own and label + s not in DOMAINS]
	return ok(domainname=name, notdomain=",".join(free))


def login(data):
	account = str(data.get("account", "")).lower()
	d = DOMAINS.get(account)
	given = str(data.get("password", "")).lower()
	if d is None or "password" not in d or hashlib.md5(d["password"].encode("utf-8")).hexdigest() != given:
		return fail(BAD_LOGIN, "帐号或密码错误")
	session = hashlib.md5(("%s:%d" % (account, count())).encode("utf-8")).hexdigest()
	SESSIONS[session] = account
	return ok(info="登录成功", login={"success": "1", "iswhat": "domain", "list": account, "session": session})


RECORD_VALUE = {"A": "IP", "CNAME": "host", "TXT": "Text", "MX": "host", "NS": "host"}


def returnedrecords(data):
	d = logged_in(data, "domainname")
	if d is None:
		return fail(NOT_LOGGED_IN, "请先登录")
	groups = dict((t, []) for t in RECORD_VALUE)
	for r in sorted(d["records"], key=lambda r: r["recode"]):
		item = {"RR": r["rr"], RECORD_VALUE[r["type"]]: r["value"], "TTL": r["ttl"], "recode": str(r["recode"])}
		if r["type"] == "MX":
			item["Prio"] = r.get("prio", "10")
		groups[r["type"]].append(item)
	return ok(maxcount=str(d["maxcount"]), **groups)


def getDns(data):
	d = logged_in(data, "domain")
	if d is None:
		return fail(NOT_LOGGED_IN, "请先登录")
	return ok(data={"domain": data["domain"].lower(), "dns": ",".join(d["dns"])})


def advancedSet(data):
	d = logged_in(data, "domain")
	if d is None:
		return fail(NOT_LOGGED_IN, "请先登录")
	status = data.get("status")
	if status == "0":
		if len(d["records"]) >= d["maxcount"]:
			return fail(BAD_RECORD, "记录数已达上限")
		r = {}
	else:
		found = [r for r in d["records"] if str(r["recode"]) == str(data.get("record"))]
		if not found:
			return fail(BAD_RECORD, "记录不存在")
		r = found[0]
		if status == "2":
			d["records"].remove(r)
			return ok(info="删除成功")
		if status != "1":
			return fail(BAD_REQUEST, "未知操作")
	rtype = str(data.get("type") or r.get("type", "")).upper()
	if rtype not in RECORD_VALUE:
		return fail(BAD_RECORD, "记录类型错误")
	rr = str(data.get("rr", ""))
	# "", "@" or the domain itself: the domain's own record
	r.update(type=rtype, rr="" if rr.lower() in ("@", data["domain"].lower()) else rr, value=str(data.get("value", "")), ttl=str(data.get("ttl") or "600"))
	if rtype == "MX":
		r["prio"] = str(data.get("prio") or "10")
	if status == "0":
		r["recode"] = NEXT_RECORD[0]
		NEXT_RECORD[0] += 1
		d["records"].append(r)
		return ok(info="添加成功")
	return ok(info="修改成功")


def dnsSet(data):
	if unreachable(str(data.get("domain", "")).lower()):
		return fail(UNREACHABLE, "请求超时")
	d = logged_in(data, "domain")
	if d is None:
		return fail(NOT_LOGGED_IN, "请先登录")
	dns = [s.strip().lower() for s in str(data.get("dns", "")).split(",") if s.strip()]
	if len(dns) < 2 or len(dns) > 13:
		return fail(DNS_COUNT, "DNS须为2至13个")
	provider = DATA["provider_dns"]
	if any(s.endswith(provider[0].split(".", 1)[1]) for s in dns) and sorted(dns) != sorted(provider):
		return fail(DNS_PAIR, "服务商DNS必须成组使用")
	d["dns"] = dns
	return ok(info="DNS设置成功")


def addFeedback(data):
	if not str(data.get("content", "")).strip():
		return fail(EMPTY_FEEDBACK, "反馈内容不能为空")
	FEEDBACK.append({"subject": data.get("subject", ""), "content": data["content"]})
	return ok(info="反馈成功")


SERVICES = dict((f.__name__, f) for f in [checkdomain, whois, wwwrecord, noDomainName, login, returnedrecords,
	getDns, advancedSet, dnsSet, addFeedback])


def service(params):
	try:
		req = json.loads(params.get("req", ""))
		f = SERVICES.get(req.get("method"))
		data = req.get("data") or {}
	except (ValueError, AttributeError):
		return fail(BAD_REQUEST, "请求格式错误")
	if f is None:
		return fail(BAD_REQUEST, "未知方法")
	with LOCK:
		return f(data)


def news_item(i):
	return {"id": i["id"], "title": i["title"], "pic": "", "description": i["content"][:20], "date": i["date"]}


def app_php(params):
	"""News and adverts; the reply without the OK prefix, or None for an error."""
	if params.get("module") == "ad":
		return [{"id": a["id"], "text": False, "pic": "http://news.example/pic/%s.png" % a["pic"], "link": a["link"]}
			for a in DATA["ads"]]
	if params.get("module") == "news" and params.get("method") == "list":
		items = DATA["news"].get(params.get("type"), [])
		index, size = int(params.get("pageIndex") or 1), int(params.get("pageSize") or 20)
		page = items[(index - 1) * size:index * size]
		return {"pageIndex": str(index), "module": "news", "list": [news_item(i) for i in page]}
	if params.get("module") == "news" and params.get("method") == "content":
		for i in [i for items in DATA["news"].values() for i in items]:
			if i["id"] == params.get("newsid"):
				return {"statusID": "0", "errorMessage": "", "newsID": i["id"], "date": i["date"],
					"createdDate": i["date"] + " 09:00:00", "reference": DATA["news_source"],
					"url": "http://news.example/news/%s.html" % i["id"], "content": quote(i["content"], safe="")}
		return {"statusID": "1", "errorMessage": "资讯不存在"}
	return None


def png(color):
	"""A small solid-colour PNG, color as "#rrggbb"."""
	w, h = 320, 80
	row = b"\x00" + bytes.fromhex(color[1:]) * w

	def chunk(kind, body):
		return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body) & 0xffffffff)
	return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
		+ chunk(b"IDAT", zlib.compress(row * h)) + chunk(b"IEND", b""))


def weibo(path, params):
	"""(status, reply) for /<service>/oauth2/access_token and /<service>/statuses/update."""
	parts = path.strip("/").split("/", 1)
	if len(parts) != 2 or parts[0] not in ("sina", "tencent"):
		return 404, {"error": "not found"}
	with LOCK:
		if parts[1] == "oauth2/access_token":
			return 200, {"access_token": hashlib.md5(("%s:%d" % (parts[0], count())).encode("utf-8")).hexdigest()}
		if parts[1] == "statuses/update":
			if not params.get("status"):
				return 400, {"error": "empty status"}
			return 200, {"id": count(), "text": params["status"]}
	return 404, {"error": "not found"}


class Handler(BaseHTTPRequestHandler):

	def do_GET(self):
		self.handle_any()

	def do_POST(self):
		self.handle_any()

	def handle_any(self):
		url = urlsplit(self.path)
		params = dict(parse_qsl(url.query, keep_blank_values=True))
		length = int(self.headers.get("Content-Length") or 0)
		if length:
			params.update(parse_qsl(self.rfile.read(length).decode("utf-8"), keep_blank_values=True))
		print(json.dumps({"method": self.command, "path": url.path, "params": params}, ensure_ascii=False, separators=(",", ":")), flush=True)
		path = url.path
		if path.startswith("/sina/") or path.startswith("/tencent/"):
			status, reply = weibo(path, params) if self.command == "POST" else (404, {"error": "not found"})
			self.reply(status, "application/json", json.dumps(reply, ensure_ascii=False))
		elif path.endswith("/api/app.php"):
			reply = app_php(params)
			if reply is None:
				self.reply(404, "text/plain", "unknown module")
			else:
				self.reply(200, "text/html", "OK\n" + json.dumps(reply, ensure_ascii=False))
		elif path.startswith("/pic/") and path.endswith(".png"):
			ads = [a for a in DATA["ads"] if a["pic"] == path[5:-4]]
			if ads:
				self.reply(200, "image/png", png(ads[0]["color"]))
			else:
				self.reply(404, "text/plain", "no such picture")
		elif self.command == "POST":
			self.reply(200, "application/json", json.dumps({"results": service(params)}, ensure_ascii=False))
		else:
			self.reply(404, "text/plain", "not found")

	def reply(self, status, kind, body):
		if isinstance(body, str):
			body = body.encode("utf-8")
			kind += "; charset=utf-8"
		self.send_response(status)
		self.send_header("Content-Type", kind)
		self.send_header("Content-Length", str(len(body)))
		self.end_headers()
		self.wfile.write(body)

	def log_message(self, format, *args):
		pass


if __name__ == "__main__":
	server = ThreadingHTTPServer(("localhost", int(sys.argv[1])), Handler)
	server.daemon_threads = True
	print("ready %d" % server.server_address[1], flush=True)
	server.serve_forever()
