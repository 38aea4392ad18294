#!/usr/bin/env python3
"""Plain stand-in for the SDK's ad server (the real one can't be had), for runs and tests only.

Usage: adserver.py OFFERS.json [PORT]   (PORT 0 picks a free one; default 8800)

Listens on 127.0.0.1 and prints "listening on PORT" once ready. It serves
  GET /applist?offset=O&count=N  -> {"total": T, "apps": [...]}: N offers of the file from O,
      each with its package file's size and the URLs of its icon and package on this server;
  GET /files/PATH                -> a file beside OFFERS.json (icons and packages).
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

offers_file = sys.argv[1]
base = os.path.dirname(os.path.abspath(offers_file))
with open(offers_file, encoding="utf-8") as f:
    offers = json.load(f)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path == "/applist":
            query = parse_qs(url.query)
            offset = int(query.get("offset", ["0"])[0])
            count = int(query.get("count", ["10"])[0])
            here = "http://" + self.headers["Host"] + "/files/"
            apps = []
            for offer in offers[offset:offset + count]:
                app = {k: v for k, v in offer.items() if k not in ("icon", "package")}
                app["size"] = os.path.getsize(os.path.join(base, offer["package"]))
                app["iconUrl"] = here + offer["icon"]
                app["downloadUrl"] = here + offer["package"]
                apps.append(app)
            self.send(json.dumps({"total": len(offers), "apps": apps}, ensure_ascii=False).encode(),
                      "application/json; charset=utf-8")
        elif url.path.startswith("/files/"):
            path = os.path.join(base, url.path[len("/files/"):])
            if not os.path.isfile(path):
                self.send_error(404)
                return
            with open(path, "rb") as f:
                self.send(f.read(), "application/octet-stream")
        else:
            self.send_error(404)

    def send(self, body, content_type):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[2]) if len(sys.argv) > 2 else 8800), Handler)
print("listening on", server.server_address[1], flush=True)
server.serve_forever()
