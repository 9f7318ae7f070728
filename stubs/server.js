// Stand-in servers for VSS Mobile, all on 127.0.0.1, at the addresses the app's settings name:
// - the cloud account server (HttpCenter.properties SERVER): users, tokens, each user's devices,
//   push registrations and push configs, kept in memory;
// - DynamoDB (dynalite) with the event table, and S3 (s3rver) with the picture bucket
//   (AwsCredentials.properties TABLE_NAME, BUCKET_NAME, DYNAMODB_ENDPOINT, S3_ENDPOINT).
'use strict';
const fs = require('fs');
const os = require('os');
const path = require('path');
const http = require('http');
const crypto = require('crypto');
const dynalite = require('dynalite');
const S3rver = require('s3rver');

const res = path.join(__dirname, '..', 'src', 'main', 'resources', 'com', 'valbevan', 'vssmobile');
function props(file) {
  const out = {};
  for (const line of fs.readFileSync(path.join(res, file), 'utf8').split('\n')) {
    const m = line.match(/^\s*([^#=\s]+)\s*=\s*(.*?)\s*$/);
    if (m) out[m[1]] = m[2];
  }
  return out;
}
const aws = props('s3/AwsCredentials.properties');
const account = props('http/HttpCenter.properties');
const port = (url) => Number(new URL(url).port);

// ------------------------------------------------------------------ the cloud account server
const users = new Map();      // loginname -> {password, email, devices: Map(devicesn -> device)}
const tokens = new Map();     // token -> loginname
const pushRegs = new Map();   // devicesn -> Set(pushtoken)
const pushConfigs = new Map(); // pushtoken -> config

function newToken(name) {
  const token = crypto.randomBytes(16).toString('hex');
  tokens.set(token, name);
  return token;
}
const userOf = (token) => users.get(tokens.get(token));

const methods = {
  'user.login'(b) {
    const user = users.get(b.loginname);
    if (!b.loginname || !b.password) return { state: -3, token: '' };
    if (!user) return { state: -2, token: '' };
    if (user.password !== b.password) return { state: -1, token: '' };
    return { state: 0, token: newToken(b.loginname) };
  },
  'user.register'(b) {
    if (b.captcha !== 'KAPTCHA_SESSION_KEY' || !b.loginname || !b.password) return { state: -2, token: '' };
    if (users.has(b.loginname)) return { state: -1, token: '' };
    users.set(b.loginname, { password: b.password, email: b.email, devices: new Map() });
    return { state: 0, token: newToken(b.loginname) };
  },
  'device.list'(b, user) {
    return [...user.devices.values()].map((d) => ({
      state: 0, devicename: d.devicename, devicesn: d.devicesn, password: d.password,
      pushstate: (pushRegs.get(d.devicesn) || new Set()).has(b.pushtoken) ? 0 : 1,
    }));
  },
  'device.add'(b, user) {
    if (!b.devicesn || user.devices.has(b.devicesn)) return { state: -1 };
    user.devices.set(b.devicesn, { devicesn: b.devicesn, devicename: b.devicename, password: b.password, type: b.type });
    return { state: 0 };
  },
  'device.update'(b, user) {
    const d = user.devices.get(b.devicesn);
    if (!d) return { state: -1 };
    Object.assign(d, { devicename: b.devicename, password: b.password, type: b.type });
    return { state: 0 };
  },
  'device.delete'(b, user) {
    if (!user.devices.delete(b.devicesn)) return { state: -1 };
    pushRegs.delete(b.devicesn);
    return { state: 0 };
  },
  'mobiledevice.registerEx'(b, user) {
    if (!b.pushtoken) return { state: -2 };
    const list = b.devicesnlist || [];
    if (list.some((sn) => !user.devices.has(sn))) return { state: -1 };
    for (const sn of list) {
      if (!pushRegs.has(sn)) pushRegs.set(sn, new Set());
      pushRegs.get(sn).add(b.pushtoken);
    }
    return { state: 0 };
  },
  'mobiledevice.unregisterEx'(b, user) {
    if (!b.pushtoken) return { state: -2 };
    for (const sn of b.devicesnlist || []) (pushRegs.get(sn) || new Set()).delete(b.pushtoken);
    return { state: 0 };
  },
  'mobiledevice.downloadConfig'(b) {
    if (!b.pushtoken) return { state: -2 };
    const c = pushConfigs.get(b.pushtoken) ||
      { bsleeptime: '00:00:00', esleeptime: '00:00:00', pushenable: true, sleepenable: false };
    return Object.assign({ state: 0 }, c);
  },
  'mobiledevice.uploadConfig'(b) {
    if (!b.pushtoken || !/^\d\d:\d\d:\d\d$/.test(b.bsleeptime) || !/^\d\d:\d\d:\d\d$/.test(b.esleeptime)) {
      return { state: -2 };
    }
    pushConfigs.set(b.pushtoken, {
      bsleeptime: b.bsleeptime, esleeptime: b.esleeptime, pushenable: !!b.pushenable, sleepenable: !!b.sleepenable,
    });
    return { state: 0 };
  },
};
const open = new Set(['user.login', 'user.register']);

const accountServer = http.createServer((req, resp) => {
  let body = '';
  req.on('data', (c) => { body += c; });
  req.on('end', () => {
    const method = req.url.slice(1);
    const send = (code, obj) => {
      resp.writeHead(code, { 'Content-Type': 'application/json' });
      resp.end(JSON.stringify(obj));
    };
    if (req.method === 'GET' && req.url === '/') return send(200, { state: 0 });
    if (req.method !== 'POST' || !methods[method]) return send(404, { state: -404 });
    let b;
    try { b = JSON.parse(body || '{}'); } catch (e) { return send(400, { state: -400 }); }
    const user = userOf(b.token);
    if (!open.has(method) && !user) return send(200, { state: -4 });
    send(200, methods[method](b, user));
  });
});

// ------------------------------------------------------------------ DynamoDB and S3
function dynamo(target, payload) {
  return new Promise((resolve, reject) => {
    const body = JSON.stringify(payload);
    const req = http.request({
      host: '127.0.0.1', port: port(aws.DYNAMODB_ENDPOINT), method: 'POST', path: '/',
      headers: {
        'Content-Type': 'application/x-amz-json-1.0', 'X-Amz-Target': 'DynamoDB_20120810.' + target,
        'X-Amz-Date': '20260101T000000Z',
        Authorization: 'AWS4-HMAC-SHA256 Credential=' + aws.ACCESS_KEY_ID +
          '/20260101/us-east-1/dynamodb/aws4_request, SignedHeaders=host, Signature=0',
      },
    }, (resp) => {
      let out = '';
      resp.on('data', (c) => { out += c; });
      resp.on('end', () => (resp.statusCode === 200 ? resolve(JSON.parse(out)) : reject(new Error(out))));
    });
    req.on('error', reject);
    req.end(body);
  });
}

async function main() {
  await new Promise((r) => dynalite({ createTableMs: 0 }).listen(port(aws.DYNAMODB_ENDPOINT), '127.0.0.1', r));
  await dynamo('CreateTable', {
    TableName: aws.TABLE_NAME,
    AttributeDefinitions: [{ AttributeName: 'devicesn', AttributeType: 'S' }, { AttributeName: 'alarmtime', AttributeType: 'S' }],
    KeySchema: [{ AttributeName: 'devicesn', KeyType: 'HASH' }, { AttributeName: 'alarmtime', KeyType: 'RANGE' }],
    ProvisionedThroughput: { ReadCapacityUnits: 5, WriteCapacityUnits: 5 },
  });
  await new S3rver({
    address: '127.0.0.1', port: port(aws.S3_ENDPOINT), silent: true, allowMismatchedSignatures: true,
    directory: fs.mkdtempSync(path.join(os.tmpdir(), 's3rver-')),
    configureBuckets: [{ name: aws.BUCKET_NAME }],
  }).run();
  await new Promise((r) => accountServer.listen(port(account.SERVER), '127.0.0.1', r));
  console.log('stand-in servers ready');
}
main().catch((e) => { console.error(e); process.exit(1); });
